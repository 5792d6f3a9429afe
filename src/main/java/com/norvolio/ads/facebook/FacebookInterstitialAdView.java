/*
 * Loads a Facebook interstitial for one placement and reports each load result to the adapter's
 * static instance. loadInterstitialAd starts a request only from the init, failed, loaded or shown
 * states. onAdLoaded and onError then set the new state and call onLoadSuccess or onLoadFailed,
 * which forward the placement ID.
 */
package com.norvolio.ads.facebook;

import android.content.Context;

import com.norvolio.util.AELogUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialAdView extends InterstitialAd implements InterstitialAdListener{
	
	private static String TAG = FacebookInterstitialAdView.class.getCanonicalName();
	
	private String mAdPlacementID;
	
	private FacebookAdState 		m_adState = FacebookAdState.FACEBOOK_AD_INIT;
	
	public FacebookInterstitialAdView(Context context, String adPlacementID, String returnTag) {
		// returnTag goes to InterstitialAd as its placement ID; the adapter passes its ad request
		// ID here.
		super(context, returnTag);
		
		mAdPlacementID = adPlacementID;
		
		setAdListener(this);
	}		
	
	public void loadInterstitialAd(){
		AELogUtil.d(TAG, "We want load full screen ad " + m_adState);
		if (m_adState == FacebookAdState.FACEBOOK_AD_INIT 
			|| m_adState == FacebookAdState.FACEBOOK_AD_LOAD_FAIL 
			|| m_adState == FacebookAdState.FACEBOOK_AD_LOAD_SUCCESS 
			|| m_adState == FacebookAdState.FACEBOOK_AD_SHOWED) {
			
			m_adState = FacebookAdState.FACEBOOK_AD_LOADING;	
			
		    AELogUtil.d(TAG, "Start Load a Facebook Full Screen Ad!");	
		    
		    // An exception from loadAd is logged and leaves the state at LOADING.
		    try{		    	
		    	loadAd();		    	
		    }catch (Exception e) {
		    	AELogUtil.e(TAG, "There are a proble on load facebook interstitial ad", e);
			}
		    
	    }
		
		if (m_adState == FacebookAdState.FACEBOOK_AD_LOAD_SUCCESS){
		    onLoadSuccess();
		}
	}

	@Override
	public void onAdClicked(Ad ad) {}

	@Override
	public void onAdLoaded(Ad ad) {
		m_adState = FacebookAdState.FACEBOOK_AD_LOAD_SUCCESS;	
		
	    onLoadSuccess();
	}

	@Override
	public void onError(Ad ad, AdError error) {
		AELogUtil.e(TAG, "Ads load faile code = " + error.getErrorCode() + " " + error.getErrorMessage());
		// Failure is reported only while a request is in flight, so one request does not produce a
		// second report.
		if (m_adState == FacebookAdState.FACEBOOK_AD_LOADING){
			onLoadFailed();
		}

		// Code 1000 sets RELOADING, from which loadInterstitialAd starts no request.
		if (error.getErrorCode() == 1000)
		{
			m_adState = FacebookAdState.FACEBOOK_AD_RELOADING;
		}else{
			m_adState = FacebookAdState.FACEBOOK_AD_LOAD_FAIL;
		}
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {}

	@Override
	public void onInterstitialDisplayed(Ad ad) {}

	@Override
	public void onLoggingImpression(Ad ad) {}
	
	public void onLoadFailed() {
		AELogUtil.d(TAG, "Facebook Full Screen Ads Load Failed!");
		FacebookAdsAdapter.getInstance().onLoadInterstitialAdFailure(mAdPlacementID);
	}

	public void onLoadSuccess() {
		AELogUtil.d(TAG, "Facebook Full Screen Ads Load Success!");
		FacebookAdsAdapter.getInstance().onLoadInterstitialAdSuccess(mAdPlacementID);
	}
}
