/*
 * A RelativeLayout that fills its parent and wraps one Admob BANNER-sized AdView, pinned to the
 * bottom centre. The AdView's listener reports to the adapter under the given placement ID. The
 * adapter creates the wrapper, adds it to the content view and calls loadAd. The lifecycle methods
 * forward to the inner AdView.
 */
package com.norvolio.ads.admob;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvolio.ads.utils.ViewUtil;
import com.norvolio.util.AELogUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBannerAdView extends RelativeLayout {

    private static String TAG = AdmobBannerAdView.class.getCanonicalName();

    private AdView mBannerAdView;
    /**
     * Set once showAdView has requested a layout, so later showAdView calls skip the extra layout
     * pass.
     */
    private boolean mIsAdjustLayout;

    public AdmobBannerAdView(Context context, String adPlacementID, String adRequestID) {
        super(context);
        // Filling the parent lets the bottom rule below place the banner at the bottom of the
        // container.
        LayoutParams bannerParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(bannerParam);

        mIsAdjustLayout = false;

        mBannerAdView = new AdView(context);
        mBannerAdView.setAdSize(AdSize.BANNER);
        mBannerAdView.setAdUnitId(adRequestID);
        mBannerAdView.setAdListener(new AdmobBannerAdListener(adPlacementID));

        RelativeLayout.LayoutParams bannerParam2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Aligns the banner to the wrapper's bottom edge and centres it horizontally.
        bannerParam2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerParam2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mBannerAdView, bannerParam2);
    }

    public void loadAd() {
        mBannerAdView.loadAd(new AdRequest.Builder().build());
    }

    public void showAdView() {
        AELogUtil.d(TAG, "showAdView");
        mBannerAdView.setVisibility(View.VISIBLE);

        // Copies the current params so the existing rules are kept, then reapplies horizontal
        // centring.
        LayoutParams params = new LayoutParams((LayoutParams) mBannerAdView.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mBannerAdView.setLayoutParams(params);

        if (!mIsAdjustLayout) {
            requestLayout();
            mIsAdjustLayout = true;
        }
    }

    /**
     * Hides only the inner AdView; the adapter hides the whole wrapper instead.
     */
    public void hideAdView() {
        mBannerAdView.setVisibility(View.GONE);
    }

    public void onResume() {
        mBannerAdView.resume();
    }

    public void onPause() {
        mBannerAdView.pause();
    }

    public void onDestroy() {
        mBannerAdView.destroy();
    }

    /**
     * Moves the inner banner to vertical position y through ViewUtil.setLayoutY. The adapter uses
     * this for placement "2".
     */
    public void setAdViewPosY(int y) {
        ViewUtil.setLayoutY(mBannerAdView, y);
    }
}
