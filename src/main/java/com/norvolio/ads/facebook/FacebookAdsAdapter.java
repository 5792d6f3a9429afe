/*
 * Keeps one Facebook banner container and one interstitial per placement ID and drives them from
 * calls made by the base ad adapter. Banner containers are created on the UI thread, attached over
 * the activity's content view, started loading and kept hidden until showBannerAd makes them
 * visible. Interstitials are created on the calling thread and loaded on the UI thread. The view
 * classes report load results back through the static instance, and this adapter forwards them to
 * its base class with the provider name.
 */
package com.norvolio.ads.facebook;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norvolio.ad.adapter.AdsProviderAdapter;
import com.norvolio.ads.utils.ViewUtil;
import com.norvolio.util.AELogUtil;
import com.facebook.ads.AdSize;

import java.util.HashMap;
import java.util.Map;

public class FacebookAdsAdapter extends AdsProviderAdapter{
	
	private static final String TAG = FacebookAdsAdapter.class.getName();
	
	/**
	 * Maps placement ID to banner container; entries are added only inside UI-thread runnables, so
	 * a lookup made before that runnable has run finds nothing.
	 */
	private Map<String, FacebookBannerAdView> mBannderAdViewMap = new HashMap<String, FacebookBannerAdView>();
	private Map<String, FacebookInterstitialAdView> mInterstitialAdMap = new HashMap<String, FacebookInterstitialAdView>();
	
	/**
	 * Set by each constructor call, so the most recently built adapter receives all view
	 * callbacks, and getInstance returns null until one is built.
	 */
	private static FacebookAdsAdapter sInstance;
	
	public static FacebookAdsAdapter getInstance(){
		return sInstance;
	}
	
	public FacebookAdsAdapter(Activity activity) {
		super("Facebook", activity);
		
		sInstance = this;
	}
	
	@Override
	public boolean isBannerAdShow(String strAdPlacementID){		
		if (mBannderAdViewMap.containsKey(strAdPlacementID) == false)
			return false;
		
		FacebookBannerAdView BannerAdView = mBannderAdViewMap.get(strAdPlacementID);
		// Reports the container's visibility, which showBannerAd and hideBannerAd toggle, not
		// whether an ad has loaded.
		return BannerAdView.getVisibility() == View.VISIBLE;
	}
	
	@Override
	public void loadBannerAd(final String strAdPlacementID){		
		if (mBannderAdViewMap.containsKey(strAdPlacementID) == false){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String adRequestID = getAdRequestIDWithPlacementID(strAdPlacementID);
					
					// Banners are added on top of the activity's root content view.
					ViewGroup viewGroup = (ViewGroup)mActivity.findViewById(android.R.id.content);
					
					FacebookBannerAdView bannerAdView = new FacebookBannerAdView(mActivity, strAdPlacementID, adRequestID ,AdSize.BANNER_HEIGHT_50);
					
					// Placement "2" moves the ad view to 100 less than the content view's height
					// from ViewUtil, e.g. a height of 1920 gives 1820.
					if (strAdPlacementID.equals("2")){
						bannerAdView.setAdViewPosY(ViewUtil.getHeight(viewGroup) - 100);
					}
					
					viewGroup.addView(bannerAdView);
					bannerAdView.loadAd();
					
					// The container starts GONE, so onAdLoaded's isShown check stays false and the
					// ad is not counted as shown until showBannerAd makes it visible.
					bannerAdView.setVisibility(View.GONE);
					
					mBannderAdViewMap.put(strAdPlacementID, bannerAdView);					
				}
			});			
		}else{
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					FacebookBannerAdView bannerAdView = mBannderAdViewMap.get(strAdPlacementID);
					
					bannerAdView.loadAd();
				}
			});
		}		
	}

	public void onLoadBannerAdSuccess(String strAdPlacementID){
		super.onLoadBannerAdSuccess(mAdsProviderName, strAdPlacementID);		
		
		if (mBannderAdViewMap.containsKey(strAdPlacementID)){			
			FacebookBannerAdView facebookBannerAdView = mBannderAdViewMap.get(strAdPlacementID);
			// Schedules a new layout pass so the newly loaded ad is measured inside its container.
			facebookBannerAdView.requestLayout();
		}
	}
	
	public void onLoadBannerAdFailure(String strAdPlacementID){
		super.onLoadBannerAdFailure(mAdsProviderName, strAdPlacementID);		
	}

	@Override
	public void showBannerAd(final String strAdPlacementID) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBannderAdViewMap.containsKey(strAdPlacementID)){
					FacebookBannerAdView bannerAdView = mBannderAdViewMap.get(strAdPlacementID);
					bannerAdView.setVisibility(View.VISIBLE);
				}				
			}
		});
	}
	
	@Override
	public void hideBannerAd(final String strAdPlacementID) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBannderAdViewMap.containsKey(strAdPlacementID)){
					FacebookBannerAdView bannerAdView = mBannderAdViewMap.get(strAdPlacementID);
					bannerAdView.setVisibility(View.GONE);
				}				
			}
		}); 
	}	
	
	@Override
	public void loadInterstitialAd(final String strAdPlacementID){
		super.loadInterstitialAd(strAdPlacementID);
		
		// The interstitial is created and stored on the caller's thread, so the UI-thread runnable
		// below finds it in the map.
		if (mInterstitialAdMap.containsKey(strAdPlacementID) == false){
			
			String adRequestID = getAdRequestIDWithPlacementID(strAdPlacementID);
			
			FacebookInterstitialAdView interstitialAdView = new FacebookInterstitialAdView(mActivity, strAdPlacementID, adRequestID);
			
			mInterstitialAdMap.put(strAdPlacementID, interstitialAdView);
		}		
		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {		
				FacebookInterstitialAdView facebookFullScreenAdView = mInterstitialAdMap.get(strAdPlacementID);
				facebookFullScreenAdView.loadInterstitialAd();
			}
		});		
	}
	
	@Override
	public void showInterstitialAd(final String strAdPlacementID){
		
		mActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				try{
					if (mInterstitialAdMap.containsKey(strAdPlacementID)){
						FacebookInterstitialAdView facebookFullScreenAdView = mInterstitialAdMap.get(strAdPlacementID);
						facebookFullScreenAdView.show();
						// Reached only if show() returns without throwing; any exception is logged
						// and not rethrown.
						onInterstitialAdShowed(strAdPlacementID);
					}				
				}catch (Exception e) {
					AELogUtil.e(TAG, "showFullScreenAdView", e);
				}
			}
		});
	}
}
