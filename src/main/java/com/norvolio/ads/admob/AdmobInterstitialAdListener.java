/*
 * Relays Admob interstitial load results for one placement to AdmobAdsAdapter.getInstance(),
 * logging failures with the error code. On a successful load it calls the empty onLoadSuccess hook
 * first, then notifies the adapter.
 */
package com.norvolio.ads.admob;

import com.norvolio.util.AELogUtil;
import com.google.android.gms.ads.AdListener;

public class AdmobInterstitialAdListener extends AdListener {
    private static String TAG = AdmobInterstitialAdListener.class.getCanonicalName();

    private String mAdPlacementID;

    public AdmobInterstitialAdListener(String adPlacementID) {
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
        AdmobAdsAdapter.getInstance().onLoadInterstitialAdFailure(mAdPlacementID);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        onLoadSuccess();
        AdmobAdsAdapter.getInstance().onLoadInterstitialAdSuccess(mAdPlacementID);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    /**
     * Empty hook run by onAdLoaded before the adapter is told; a subclass can override it.
     */
    public void onLoadSuccess() {

    }

    public void onLoadFailed() {

    }
}
