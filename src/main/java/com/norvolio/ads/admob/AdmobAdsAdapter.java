/*
 * Admob-backed provider adapter that keeps one banner view and one InterstitialAd per placement
 * ID. Each is created on the first load for that placement and reused afterwards. Loading, showing
 * and hiding are posted to the UI thread through mActivity.runOnUiThread. The listener classes
 * call back into the adapter through the static getInstance(), and the adapter forwards results to
 * the AdsProviderAdapter base methods.
 */
package com.norvolio.ads.admob;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norvolio.ad.adapter.AdsProviderAdapter;
import com.norvolio.ads.utils.ViewUtil;
import com.norvolio.util.AELogUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

public class AdmobAdsAdapter extends AdsProviderAdapter {

    private static final String TAG = AdmobAdsAdapter.class.getCanonicalName();
    /**
     * Assigned in the constructor: it is null until the first adapter is built, and each later
     * construction replaces it.
     */
    private static AdmobAdsAdapter sInstance = null;

    public static AdmobAdsAdapter getInstance() {
        return sInstance;
    }


    /**
     * 广告
     */
    private Map<String, AdmobBannerAdView> mBannderAdViewMap = new HashMap<String, AdmobBannerAdView>();
    private Map<String, InterstitialAd> mInterstitialAdMap = new HashMap<String, InterstitialAd>();

    public AdmobAdsAdapter(Activity activity) {
        super("Admob", activity);
        sInstance = this;
    }

    @Override
    public boolean isBannerAdShow(String strAdPlacementID) {
        // True only when a view exists for the placement and is VISIBLE. A placement that was
        // never loaded, or is still GONE after loading, gives false.
        AdmobBannerAdView adView = mBannderAdViewMap.get(strAdPlacementID);
        return mBannderAdViewMap.containsKey(strAdPlacementID) && adView != null && adView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void loadBannerAd(final String strPlacementID) {
        // The first load for a placement builds, attaches and stores the view. Later loads only
        // request a new ad on the stored view.
        if (!mBannderAdViewMap.containsKey(strPlacementID)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String adRequestID = getAdRequestIDWithPlacementID(strPlacementID);
                    // When no ad unit is mapped to this placement, nothing is created or stored,
                    // so a later call tries the whole setup again.
                    if (adRequestID == null) {
                        return;
                    }
                    // The banner wrapper is added on top of the activity's root content frame.
                    ViewGroup container = (ViewGroup) mActivity.findViewById(android.R.id.content);
                    AdmobBannerAdView adView = new AdmobBannerAdView(mActivity, strPlacementID, adRequestID);
                    // Placement "2" has its banner moved to the container height reported by
                    // ViewUtil minus 100. Other placements keep the wrapper's bottom alignment.
                    if (strPlacementID.equals("2")) {
                        adView.setAdViewPosY(ViewUtil.getHeight(container) - 100);
                    }
                    container.addView(adView);
                    adView.loadAd();
                    // The view stays GONE after loading until showBannerAd makes it visible.
                    adView.setVisibility(View.GONE);
                    mBannderAdViewMap.put(strPlacementID, adView);
                }
            });
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdmobBannerAdView adView = mBannderAdViewMap.get(strPlacementID);
                    adView.loadAd();
                }
            });
        }
    }

    /**
     * Called by AdmobBannerAdListener once a banner loads. It reports to the base class under this
     * provider's name, then requests a layout pass of the stored view.
     */
    public void onLoadBannerAdSuccess(String strPlacementID) {
        super.onLoadBannerAdSuccess(mAdsProviderName, strPlacementID);
        if (mBannderAdViewMap.containsKey(strPlacementID)) {
            mBannderAdViewMap.get(strPlacementID).requestLayout();
        }
    }

    public void onLoadBannerAdFailure(String strPlacementID) {
        super.onLoadBannerAdFailure(mAdsProviderName, strPlacementID);
    }


    @Override
    public void showBannerAd(final String strAdPlacementID) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Placements with no stored view are ignored, so showing before the posted load
                // runnable has run does nothing.
                if (mBannderAdViewMap.containsKey(strAdPlacementID)) {
                    AdmobBannerAdView adView = mBannderAdViewMap.get(strAdPlacementID);
                    adView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void hideBannerAd(final String strAdPlacementID) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannderAdViewMap.containsKey(strAdPlacementID)) {
                    AdmobBannerAdView adView = mBannderAdViewMap.get(strAdPlacementID);
                    adView.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void loadInterstitialAd(final String strAdPlacementID) {
        // The base class is notified before the actual load is posted to the UI thread.
        super.loadInterstitialAd(strAdPlacementID);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String strADRequestID = getAdRequestIDWithPlacementID(strAdPlacementID);
                if (strADRequestID == null) {
                    return;
                }
                AELogUtil.i(TAG, "Start Load Interstitial Ad : " + strAdPlacementID);

                // The InterstitialAd and its listener are built once per placement. Later calls
                // reload the same object with a fresh AdRequest.
                if (!mInterstitialAdMap.containsKey(strAdPlacementID)) {
                    InterstitialAd admobInterstitial = new InterstitialAd(mActivity);
                    admobInterstitial.setAdUnitId(strADRequestID);
                    admobInterstitial.setAdListener(new AdmobInterstitialAdListener(strAdPlacementID));
                    mInterstitialAdMap.put(strAdPlacementID, admobInterstitial);
                }
                InterstitialAd admobInterstitial = mInterstitialAdMap.get(strAdPlacementID);
                admobInterstitial.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public void showInterstitialAd(final String strAdPlacementID) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // onInterstitialAdShowed is reported straight after show() returns. Exceptions
                    // from either call are logged and not rethrown.
                    if (mInterstitialAdMap.containsKey(strAdPlacementID)) {
                        InterstitialAd admobInterstitial = mInterstitialAdMap.get(strAdPlacementID);
                        admobInterstitial.show();
                        onInterstitialAdShowed(strAdPlacementID);
                    }
                } catch (Exception ex) {
                    AELogUtil.e(TAG, "showFullScreenAdView", ex);
                }
            }
        });
    }
}
