/*
 * Stand-in for Facebook Audience Network's banner AdView: a load is served on the main thread,
 * loaded when the view has a placement id and an error without one.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String mPlacementId;
    private AdListener mAdListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void disableAutoRefresh() {
    }

    public void loadAd() {
        final AdView ad = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener == null) {
                    return;
                }
                if (mPlacementId != null && mPlacementId.length() > 0) {
                    mAdListener.onAdLoaded(ad);
                } else {
                    mAdListener.onError(ad, new AdError(AdError.INTERNAL_ERROR_CODE, "Invalid placement id"));
                }
            }
        });
    }
}
