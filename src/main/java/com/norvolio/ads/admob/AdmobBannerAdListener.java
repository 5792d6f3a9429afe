/*
 * Relays Admob banner load results for one placement ID to the adapter returned by
 * AdmobAdsAdapter.getInstance(), logging failures with their error code. Open and close events
 * only call the base class.
 */
package com.norvolio.ads.admob;

import com.norvolio.util.AELogUtil;
import com.google.android.gms.ads.AdListener;

public class AdmobBannerAdListener extends AdListener {
    private static String TAG = AdmobBannerAdListener.class.getCanonicalName();

    private String mAdPlacementID;

    public AdmobBannerAdListener(String adPlacementID) {
        super();
        mAdPlacementID = adPlacementID;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        AELogUtil.e(TAG, "onAdFailedToLoad errorCode " + errorCode);
        super.onAdFailedToLoad(errorCode);
        // Needs an AdmobAdsAdapter to have been constructed, since getInstance() otherwise returns
        // null.
        AdmobAdsAdapter.getInstance().onLoadBannerAdFailure(mAdPlacementID);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        AELogUtil.i(TAG, "onAdLoadedSuccess ");
        // The adapter then reports success to its base class and asks the banner wrapper to lay
        // out again.
        AdmobAdsAdapter.getInstance().onLoadBannerAdSuccess(mAdPlacementID);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    public void onLoadSuccess() {

    }

    public void onLoadFailed() {

    }
}
