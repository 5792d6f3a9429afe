package com.norvolio.ad;

import android.app.Activity;

import com.norvolio.ad.adapter.AdsProviderAdapter;

/**
 * Warp AEAdsManager function, for access easily.
 */
public class AEAdsHelper {
    //--- Functions Need Call -------------------------------------
    /**
     * Init AdsManager.
     * This Function Must Called At First.
     *
     * @param activity Activity of the Application
     */
    public static void initSDK(Activity activity) {
        // This creates the settings and the control handler that onResume, onPause and onDestroy
        // use. Calling those first throws NullPointerException.
        AEAdsManager.getInstance().init(activity);
    }

    /**
     * Add Ads Adapter
     *
     * @param adProviderName
     * @param adapter
     */
    public static void addAdapter(String adProviderName, AdsProviderAdapter adapter) {
        // A null or empty name or a null adapter is ignored. Adding the same name again replaces
        // the earlier adapter.
        AEAdsManager.getInstance().addAdsProviderAdapterWithAdProviderName(adProviderName, adapter);
    }

    /**
     * Call this Function On Activity.onResume()
     */
    public static void onResume() {
        // This starts the periodic refresh on the control thread, and onPause stops it.
        AEAdsManager.getInstance().onResume();
    }

    /**
     * Call this Function On Activity.onPause()
     */
    public static void onPause() {
        AEAdsManager.getInstance().onPause();
    }

    /**
     * Call this Function On Activity.onDestroy()
     */
    public static void onDestroy() {
        AEAdsManager.getInstance().onDestroy();
    }


    //--- Functions Can Be Called -------------------------------------
    /**
     * Show Banner With Default Placement
     */
    public static void showBannerAd() {
        showBannerAd("");
    }

    /**
     * Show Banner
     *
     * @param placementID
     */
    public static void showBannerAd(String placementID) {
        AEAdsManager.getInstance().showBannerAd(placementID);
    }

    /**
     * Hide Banner With Default Placement
     */
    public static void hideBannerAd() {
        hideBannerAd("");
    }

    /**
     * Hide Banner
     *
     * @param placementID
     */
    public static void hideBannerAd(String placementID) {
        AEAdsManager.getInstance().hideBannerAd(placementID);
    }

    /**
     * Load Interstitial With Default Placement
     */
    public static void loadInterstitialAd() {
        loadInterstitialAd("");
    }

    /**
     * Load Interstitial
     *
     * @param placementID
     */
    public static void loadInterstitialAd(String placementID) {
        AEAdsManager.getInstance().loadInterstitialAd(placementID);
    }

    /**
     * Check Interstitial Is Loaded or not
     *
     * @param placementId
     * @return
     */
    public static boolean isInterstitialAdLoaded(String placementId) {
        // True when any registered adapter holds a loaded interstitial for this placement.
        return AEAdsManager.getInstance().isInterstitialAdLoaded(placementId);
    }

    /**
     * Show Interstitial
     *
     * @param placementID
     */
    public static void showInterstitialAd(String placementID) {
        // Only the first adapter with a loaded interstitial shows it. If none is loaded, nothing
        // happens.
        AEAdsManager.getInstance().showInterstitialAd(placementID);
    }
}
