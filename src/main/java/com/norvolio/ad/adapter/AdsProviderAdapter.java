/*
 * Base class for one ad provider: it tracks which placements have an interstitial loaded, turns
 * load results into calls on the AEAdsManager singleton, and leaves the actual load, show and hide
 * work to subclasses as no-op defaults. A failed load falls back to the manager's alternate
 * provider, while a successful banner load hands display to the manager, which shows this provider
 * and hides the rest.
 */
package com.norvolio.ad.adapter;

import android.app.Activity;

import com.norvolio.ad.AEAdsManager;
import com.norvolio.ad.policy.AEAdProvider;
import com.norvolio.ad.utils.AEAdLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The Ad Provider's Adapter Base Class
 *
 */
public class AdsProviderAdapter {
    //--- Static ---------------------------------------------------------------------
    private final static String TAG = AdsProviderAdapter.class.getName();

    //--- Protected ------------------------------------------------------------------
    protected Activity mActivity;
    protected String mAdsProviderName;

    //--- Private ---------------------------------------------------------------------
    private AEAdProvider mAdsProvider;
    private Map<String, Boolean> mInterstitialAdLoadMap;

    //--- Public Function -------------------------------------------------------------
    public AdsProviderAdapter(Activity activity) {
        // Sets only the activity; the provider name, load map and provider settings stay null.
        mActivity = activity;
    }

    public AdsProviderAdapter(String AdsProviderName, Activity activity) {
        mActivity = activity;
        mAdsProviderName = AdsProviderName;
        mInterstitialAdLoadMap = new HashMap<String, Boolean>();
        // Looks up this provider's settings through the manager, so AEAdsManager.init must have
        // run before this constructor.
        mAdsProvider = AEAdsManager.getInstance().getAdsProviderByAdsProviderName(mAdsProviderName);
    }

    public boolean isEqualsAdsName(String adName) {
        return mAdsProviderName.equals(adName);
    }

    public void onLoadBannerAdSuccess(String adProviderName, String adPlacementID) {
        // The banner is shown only if some adapter already reports the placement as showing.
        if (AEAdsManager.getInstance().isBannerAdShow(adPlacementID) == false) {
            return;
        }

        AEAdsManager.getInstance().showBannerAd(adProviderName, adPlacementID);
    }

    public void onLoadBannerAdFailure(String adProviderName, String adPlacementID) {
        AEAdsManager.getInstance().loadAlternateBannerAd(adProviderName, adPlacementID);
    }

    public void onLoadInterstitialAdSuccess(String adPlacementID) {
        AEAdLogUtil.i(TAG, "Load Interstitial Ad of " + mAdsProviderName + "Success, PlacementID: " + adPlacementID);
        // Marks the placement loaded, which the manager reads both to skip reloading and to choose
        // which adapter shows it.
        mInterstitialAdLoadMap.put(adPlacementID, true);
    }

    public void onLoadInterstitialAdFailure(String adPlacementID) {
        AEAdLogUtil.i(TAG, "Load Interstitial Ad of " + mAdsProviderName + "Failure, PlacementID: " + adPlacementID);
        // The same provider is not retried; the manager tries the configured alternate, if there
        // is one.
        AEAdsManager.getInstance().loadAlternateInterstitialAd(mAdsProviderName, adPlacementID);
    }

    public boolean isInterstitialAdLoaded(String adPlacementID) {
        // Placements never loaded, or already shown, report false.
        if (mInterstitialAdLoadMap.containsKey(adPlacementID) == true) {
            return mInterstitialAdLoadMap.get(adPlacementID);
        }

        return false;
    }

    public void onInterstitialAdShowed(String adPlacementID) {
        // Clears the flag so the next load request for this placement is not skipped.
        mInterstitialAdLoadMap.put(adPlacementID, false);
    }

    public String getAdRequestIDWithPlacementID(String adPlacementID) {
        return mAdsProvider.getAdRequestIDWithPlacementID(adPlacementID);
    }

    //--- Default No-Action ------------------------------------------------------------
    public boolean isBannerAdShow(String adPlacementID) {
        // By default a banner counts as showing; subclasses override this with the real state.
        return true;
    }

    public void loadBannerAd(String adPlacementID) {
    }

    public void loadInterstitialAd(String adPlacementID) {
    }

    public void showBannerAd(String adPlacementID) {
    }

    public void showInterstitialAd(String adPlacementID) {
    }

    public void hideBannerAd(String adPlacementID) {
    }
}
