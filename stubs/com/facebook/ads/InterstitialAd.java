/*
 * Stand-in for Facebook Audience Network's InterstitialAd: a load is served on the main thread,
 * loaded when it has a placement id and an error without one; showing a loaded ad displays it and
 * uses it up.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String mPlacementId;
    private InterstitialAdListener mAdListener;
    private boolean mIsLoaded = false;

    public InterstitialAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        final InterstitialAd ad = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mIsLoaded = mPlacementId != null && mPlacementId.length() > 0;
                if (mAdListener == null) {
                    return;
                }
                if (mIsLoaded) {
                    mAdListener.onAdLoaded(ad);
                } else {
                    mAdListener.onError(ad, new AdError(AdError.INTERNAL_ERROR_CODE, "Invalid placement id"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return mIsLoaded;
    }

    public boolean show() {
        if (!mIsLoaded) {
            return false;
        }
        mIsLoaded = false;
        if (mAdListener != null) {
            mAdListener.onInterstitialDisplayed(this);
        }
        return true;
    }
}
