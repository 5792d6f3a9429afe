/*
 * Wraps a Facebook banner AdView in a full-screen RelativeLayout that pins it to the bottom edge
 * and tracks its load state. The adapter calls loadAd, and the SDK answers through onAdLoaded or
 * onError, which update the state and report to the adapter's static instance. loadAd starts a
 * request only from the init, failed, loaded or shown states, so calls made while loading or
 * reloading do nothing.
 */
package com.norvolio.ads.facebook;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvolio.ads.utils.ViewUtil;
import com.norvolio.util.AELogUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookBannerAdView extends RelativeLayout implements AdListener{
    private static String TAG = FacebookBannerAdView.class.getCanonicalName();

    private String mAdPlacementID;
    
    private AdView mBannerAdView;
    
    // Indicate the current controller stat
    private FacebookAdState m_adState = FacebookAdState.FACEBOOK_AD_INIT;
    
    private boolean mIsAdjustLayout;//if the layout has call the request layout already then adjust is true
	
    public FacebookBannerAdView(Context context, String adPlacementID, String adRequestID, AdSize adSize) {
        super(context);        
        
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        mIsAdjustLayout = false;
        
        mAdPlacementID = adPlacementID;
        
        mBannerAdView = new AdView(context, adRequestID, adSize);
        
        mBannerAdView.setAdListener(this);
        // With auto refresh off, a new ad arrives only when loadAd is called again.
        mBannerAdView.disableAutoRefresh();
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT, // Fill the screen width
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		addView(mBannerAdView, params);
		
	    m_adState = FacebookAdState.FACEBOOK_AD_INIT;
    }
    	
    public void loadAd(){
		if (m_adState == FacebookAdState.FACEBOOK_AD_INIT 
			|| m_adState == FacebookAdState.FACEBOOK_AD_LOAD_FAIL 
			|| m_adState == FacebookAdState.FACEBOOK_AD_LOAD_SUCCESS 
			|| m_adState == FacebookAdState.FACEBOOK_AD_SHOWED) {
			// Setting LOADING before the request keeps repeated calls from starting a second one
			// and lets onError tell that a failure belongs to this request.
			m_adState = FacebookAdState.FACEBOOK_AD_LOADING;
			
	    	mBannerAdView.loadAd();
	    }
		
		if (m_adState == FacebookAdState.FACEBOOK_AD_LOAD_SUCCESS){
			FacebookAdsAdapter.getInstance().onLoadBannerAdSuccess(mAdPlacementID);
		}
    }
      
    public void onLoadSuccess() {}
	
	public void onLoadFailed() {
		m_adState = FacebookAdState.FACEBOOK_AD_LOAD_FAIL;
	}

	public void showBannerView(){		
		mBannerAdView.setVisibility(View.VISIBLE);
		
		// Only the first show asks for a relayout.
		if (mIsAdjustLayout == false){
			requestLayout();
			mIsAdjustLayout = true;
		}
		
		if (m_adState == FacebookAdState.FACEBOOK_AD_LOAD_SUCCESS) {
			// Invoke when the banner is displayed to the screen.
			m_adState = FacebookAdState.FACEBOOK_AD_SHOWED;
		} else {
			// Any state other than loaded falls through to loadAd, which starts a request only
			// from its accepted states.
			loadAd();
		}
	}
	
	public void hideBannerView(){
        // INVISIBLE keeps the ad's layout space, unlike GONE.
        mBannerAdView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onLoggingImpression(Ad ad) {
		// Empty
	}

	@Override
	public void onAdClicked(Ad ad) {
		// Empty
	}

	@Override
	public void onAdLoaded(Ad ad) {
		m_adState = FacebookAdState.FACEBOOK_AD_LOAD_SUCCESS;
		
		FacebookAdsAdapter.getInstance().onLoadBannerAdSuccess(mAdPlacementID);
	
		// If the ad view is already on screen (itself and this container visible) when the ad
		// arrives, the ad counts as shown at once.
		if(mBannerAdView.isShown()){
			m_adState = FacebookAdState.FACEBOOK_AD_SHOWED;
		}
	}

	@Override
	public void onError(Ad ad, AdError error) {
		AELogUtil.e(TAG, "Ad load faile code = " + error.getErrorCode() + " " + error.getErrorMessage());
		// Ad error callback
		if (m_adState == FacebookAdState.FACEBOOK_AD_LOADING){
			FacebookAdsAdapter.getInstance().onLoadBannerAdFailure(mAdPlacementID);
		}		
		
		if (error.getErrorCode() == 1000)
		{
			// Error code 1000 sets RELOADING, a state loadAd does not start from, so later loadAd
			// calls send no request until another SDK callback changes the state.
			m_adState = FacebookAdState.FACEBOOK_AD_RELOADING;
		}else{
			m_adState = FacebookAdState.FACEBOOK_AD_LOAD_FAIL;
		}
	}

	public void setAdViewPosY(int posY){
		// Moves only the inner AdView; the container keeps filling its parent.
		ViewUtil.setLayoutY(mBannerAdView, posY);
	}
}
