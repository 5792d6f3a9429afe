/*
 * Stand-in for Google Mobile Ads' InterstitialAd: it loads when it has an ad unit id (see
 * AdRequest.serve); showing a loaded ad opens it and uses it up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mIsLoaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final AdListener listener = mAdListener;
        AdRequest.serve(mAdUnitId, new AdListener() {
            @Override
            public void onAdLoaded() {
                mIsLoaded = true;
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mIsLoaded = false;
                if (listener != null) listener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    public void show() {
        if (!mIsLoaded) {
            return;
        }
        mIsLoaded = false;
        if (mAdListener != null) {
            mAdListener.onAdOpened();
        }
    }
}
