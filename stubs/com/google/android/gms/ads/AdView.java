/*
 * Stand-in for Google Mobile Ads' banner AdView: a view that loads when it has an ad unit id and
 * fails as an invalid request without one (see AdRequest.serve).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public AdListener getAdListener() {
        return mAdListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.serve(mAdUnitId, mAdListener);
    }

    public void resume() {}

    public void pause() {}

    public void destroy() {
        mAdListener = null;
    }
}
