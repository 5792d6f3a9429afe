/*
 * Keeps one shared manager that holds adapters by provider name, picks providers from the ad
 * settings and routes banner and interstitial requests to the adapters. init must run first: it
 * builds the settings and starts a background HandlerThread whose handler the lifecycle calls
 * start, stop and quit. Providers are picked at random, or as the configured alternate after a
 * failed load, and adapters call back into this manager with their results. Banner refresh is
 * driven per placement by a tick counter advanced in onTimeUpdate.
 */
package com.norvolio.ad;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;

import com.norvolio.ad.adapter.AdsProviderAdapter;
import com.norvolio.ad.control.AEAdControlHandler;
import com.norvolio.ad.policy.AEAdPlacement;
import com.norvolio.ad.policy.AEAdProvider;
import com.norvolio.ad.policy.AEAdSettings;
import com.norvolio.ad.utils.AEAdLogUtil;
import com.norvolio.ad.utils.AEAdsUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Managing Ad Adapters and Switch them.
 * Managing Ad Adapters Show Or Not.
 */
public class AEAdsManager {
    //--- Static -------------------------------------------------------------
    private static final String TAG = AEAdsManager.class.getName();

    private static AEAdsManager sInstance = null;

    public static AEAdsManager getInstance() {
        if (sInstance == null) {
            sInstance = new AEAdsManager();
        }

        return sInstance;
    }

    //--- Member -------------------------------------------------------------
    private Context mContext = null;
    private String mAppAEAdID;
    private AEAdSettings mAdSettings = null;
    /**
     * Dedicated thread whose looper backs mControlHandler; started in init and ended in onDestroy.
     */
    private HandlerThread mControlThread;
    private AEAdControlHandler mControlHandler;

    /**
     * Registered adapters keyed by provider name, the same names the settings hand out; a name
     * with no adapter makes loads return without doing anything.
     */
    private Map<String, AdsProviderAdapter> mAdsAdapterMap;
    /**
     * Per placement, the number of onTimeUpdate ticks since its banner was last loaded; set to 0
     * when showBannerAd loads a banner.
     */
    private Map<String, Integer> mAdPlacemetShowTimeMap;

    //--- Constructor --------------------------------------------------------
    public AEAdsManager() {
        mContext = null;
        mAdSettings = null;

        mAdsAdapterMap = new HashMap<String, AdsProviderAdapter>();
        mAdPlacemetShowTimeMap = new HashMap<String, Integer>();
    }

    //--- Public Function ----------------------------------------------------
    // Control Function /////

    /**
     * Init the AEAdsManager
     *
     * @param activity To Get the Context
     */
    public void init(Activity activity) {
        mContext = activity;
        // Settings are built for this app's ad ID, filled from the locally saved copy, then
        // refreshed.
        mAppAEAdID = AEAdsUtil.getAppAEAdID(activity);
        mAdSettings = new AEAdSettings(mAppAEAdID);
        mAdSettings.loadFromLocal(mContext);
        mAdSettings.refresh();

        mControlThread = new HandlerThread("com.norvolio.ad.control");
        mControlThread.start();
        // Handler bound to the new thread's looper, so control messages run there rather than on
        // the activity's thread; onResume, onPause and onDestroy use it, so they need init to have
        // run.
        mControlHandler = new AEAdControlHandler(mControlThread.getLooper());
    }

    public void onResume() {
        mControlHandler.startRefresh();
    }

    public void onPause() {
        mControlHandler.stopRefresh();
    }

    public void onDestroy() {
        // Quitting the looper ends the control thread; a new one is started only if init is called
        // again.
        mControlHandler.getLooper().quit();
    }

    // Data Function /////
    public String getAppAEAdID() {
        return mAppAEAdID;
    }

    public void addAdsProviderAdapterWithAdProviderName(String adsProviderName, AdsProviderAdapter adapter) {
        // Null or empty names and null adapters are ignored; a repeated name replaces the earlier
        // adapter.
        if ((adsProviderName == null) ||
            (adsProviderName.length() < 1) ||
            (adapter == null)) {
            return;
        }

        mAdsAdapterMap.put(adsProviderName, adapter);
    }

    public AdsProviderAdapter getAdsAdapterByAdTypeName(String adsTypeName) {
        if (mAdsAdapterMap.containsKey(adsTypeName) == true) {
            return mAdsAdapterMap.get(adsTypeName);
        }

        return null;
    }

    public AEAdProvider getAdsProviderByAdsProviderName(String adsProviderName) {
        return mAdSettings.getAdProviderByName(adsProviderName);
    }

    // Action Function /////
    public void onTimeUpdate() {
        for (AEAdPlacement placement : mAdSettings.getAdPlacementList()) {
            // Only auto-refreshing placements whose banner some adapter reports as showing are
            // counted.
            if (placement.isAutoRefresh() == false) {
                continue;
            }

            String placementID = placement.getAdPlacementID();
            if (this.isBannerAdShow(placementID) == false) {
                continue;
            }

            // Each call adds one tick. Example: with interval 30 and a stored 29 the count becomes
            // 30, which meets the interval, so 30 is subtracted back to 0 and a new banner is
            // loaded from a freshly chosen provider.
            int timeShow = 1;
            if (mAdPlacemetShowTimeMap.containsKey(placementID) == true) {
                timeShow = timeShow + mAdPlacemetShowTimeMap.get(placementID);
            }
            if (timeShow >= placement.getRefreshInterval()) {
                timeShow = timeShow - placement.getRefreshInterval();
                this.loadBannerAd(placementID);
            }
            mAdPlacemetShowTimeMap.put(placementID, timeShow);
        }
    }

    public void loadInterstitialAd(final String adPlacementID) {
        // A placement already loaded by any adapter is not loaded again.
        if (isInterstitialAdLoaded(adPlacementID) == true) {
            return;
        }

        int showProbability = mAdSettings.getShowProbabilityByPlacementID(adPlacementID);
        // nextInt(100) gives 0 to 99, and loading goes on only if the roll is below the
        // probability: a probability of 30 loads in 30 of 100 draws, 0 never loads, and 100 or
        // more always does.
        int showRandom = new Random().nextInt(100);

        // LoadInter Ad
        String loadInterAdTypeName = mAdSettings.randomAdProviderName();
        AEAdProvider adProvider = mAdSettings.getAdProviderByName(loadInterAdTypeName);
        if (adProvider == null) {
            return;
        }
        if (showProbability <= showRandom) {
            return;
        }

        AdsProviderAdapter loadAdsAdapter = this.getAdsAdapterByAdTypeName(loadInterAdTypeName);
        if (loadAdsAdapter == null) {
            return;
        }
        AEAdLogUtil.i(TAG, "Start Load Interstitial Ads :" + loadInterAdTypeName);
        loadAdsAdapter.loadInterstitialAd(adPlacementID);
    }

    public AdsProviderAdapter loadAlternateInterstitialAd(String adProviderName, String adPlacementID) {
        // Reached from adapter load failures: the settings name a fallback for the provider that
        // failed, and when there is no fallback or no adapter for it, null is returned without
        // loading.
        String alternateAdProviderName = mAdSettings.getAlternateAdProviderByAdProviderName(adProviderName);
        if (alternateAdProviderName == null) {
            return null;
        }

        AdsProviderAdapter loadAdsAdapter = this.getAdsAdapterByAdTypeName(alternateAdProviderName);
        if (loadAdsAdapter == null) {
            return null;
        }
        AEAdLogUtil.i(TAG, "Start Load Interstitial Ads :" + alternateAdProviderName);
        loadAdsAdapter.loadInterstitialAd(adPlacementID);

        return loadAdsAdapter;
    }

    public boolean isBannerAdShow(String adPlacementID) {
        // True as soon as any adapter reports a banner on the placement; with no adapters
        // registered it is false.
        for (Map.Entry<String, AdsProviderAdapter> entry : mAdsAdapterMap.entrySet()) {
            if ((entry.getValue()).isBannerAdShow(adPlacementID) == true) {
                return true;
            }
        }
        return false;
    }

    public boolean isInterstitialAdLoaded(String adPlacementID) {
        for (Map.Entry<String, AdsProviderAdapter> entry : mAdsAdapterMap.entrySet()) {
            if ((entry.getValue()).isInterstitialAdLoaded(adPlacementID) == true) {
                return true;
            }
        }
        return false;
    }

    public AdsProviderAdapter loadBannerAd(String adPlacementID) {
        // A provider is drawn at random on every call, so each refresh may switch providers.
        String loadBannerAdTypeName = mAdSettings.randomAdProviderName();
        AdsProviderAdapter loadAdsAdapter = this.getAdsAdapterByAdTypeName(loadBannerAdTypeName);
        if (loadAdsAdapter == null) {
            return null;
        }
        AEAdLogUtil.i(TAG, "Start Load And Refresh Banner Ads :" + loadBannerAdTypeName);
        loadAdsAdapter.loadBannerAd(adPlacementID);

        return loadAdsAdapter;
    }

    public AdsProviderAdapter loadAlternateBannerAd(String adProviderName, String adPlacementID) {
        // Same fallback path as the interstitial one, but loads a banner from the alternate
        // provider after a failed banner load.
        String alternateAdProviderName = mAdSettings.getAlternateAdProviderByAdProviderName(adProviderName);
        if (alternateAdProviderName == null) {
            return null;
        }

        AdsProviderAdapter loadAdsAdapter = this.getAdsAdapterByAdTypeName(alternateAdProviderName);
        if (loadAdsAdapter == null) {
            return null;
        }
        AEAdLogUtil.i(TAG, "Start Load And Refresh Banner Ads :" + alternateAdProviderName);
        loadAdsAdapter.loadBannerAd(adPlacementID);

        return loadAdsAdapter;
    }

    public void showBannerAd(String adPlacementID){
        // A placement already showing is left alone; otherwise a banner is loaded from a random
        // provider, its refresh counter is reset to 0, and that same adapter is asked to show it.
        if (isBannerAdShow(adPlacementID) == true){
            return;
        }

        AdsProviderAdapter adapter = loadBannerAd(adPlacementID);
        if (adapter == null){
            return;
        }

        mAdPlacemetShowTimeMap.put(adPlacementID, 0);
        adapter.showBannerAd(adPlacementID);
    }

    public void showBannerAd(String adProviderName, String adPlacementID) {
        // Runs after a provider's banner has loaded: the adapter whose name matches shows the
        // placement and every other adapter hides it, so only one provider's banner stays up.
        for (Map.Entry<String, AdsProviderAdapter> entry : mAdsAdapterMap.entrySet()) {
            AdsProviderAdapter adsAdapter = entry.getValue();
            if (adsAdapter.isEqualsAdsName(adProviderName) == true) {
                adsAdapter.showBannerAd(adPlacementID);
                continue;
            }

            adsAdapter.hideBannerAd(adPlacementID);
        }
    }

    public void showInterstitialAd(String adPlacementID) {
        // Shows through the first adapter in HashMap iteration order that has the placement
        // loaded; that order is unspecified, so which provider shows when several are loaded is
        // not fixed.
        for (Map.Entry<String, AdsProviderAdapter> entry : mAdsAdapterMap.entrySet()) {
            AdsProviderAdapter adsAdapter = entry.getValue();
            if (adsAdapter.isInterstitialAdLoaded(adPlacementID) == false) {
                continue;
            }

            AEAdLogUtil.i(TAG, "Start Show Interstitial Ad " + entry.getKey() + " On PlacementID " + adPlacementID);
            adsAdapter.showInterstitialAd(adPlacementID);
            break;
        }
    }

    public void hideBannerAd(String adPlacementID) {
        // Hides on every adapter that reports the placement as showing, not just the first.
        for (Map.Entry<String, AdsProviderAdapter> entry : mAdsAdapterMap.entrySet()) {
            AdsProviderAdapter adsAdapter = entry.getValue();
            if (adsAdapter.isBannerAdShow(adPlacementID) == false) {
                continue;
            }
            adsAdapter.hideBannerAd(adPlacementID);
        }
    }

    public void saveAdSettings(String adSettingsData) {
        // Writes the raw settings data through the settings object using the context set by init.
        mAdSettings.saveToFile(mContext, adSettingsData);
    }

}
