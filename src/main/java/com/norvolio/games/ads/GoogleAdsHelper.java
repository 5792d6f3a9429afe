/*
 * Owns one banner AdView and one InterstitialAd behind a singleton that is created on first use.
 * init must run first: it stores the context, adds a full-size RelativeLayout to the given parent,
 * pins the banner to that layout's bottom centre and creates the interstitial, giving each a
 * GoogleAdsCommonListener. The instance methods then load, show and hide the ads and touch views,
 * so they belong on the UI thread. The static ...Quickly methods post them there, treating the
 * stored context as an Activity. When no interstitial is ready, showInterstitialAd starts a new
 * load and asks native code to show its own full-screen ad on the GL thread instead.
 */
package com.norvolio.games.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2dx.lib.Cocos2dxActivity;

public final class GoogleAdsHelper {
	private static final String TAG = "GoogleAdsHelper";

    /**
     * Set only by init; while it is null, getContext logs an error and the static ...Quickly
     * helpers do nothing.
     */
    private Context mContext = null;
	  
	private AdView mBannerAd = null;
	private InterstitialAd mInterstitialAd = null;
   
	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static GoogleAdsHelper sInstance = null;
    
	private GoogleAdsHelper()
	{
	}
	
	
	public static GoogleAdsHelper getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new GoogleAdsHelper();
		}
		
		return sInstance;
	}
	
	public void init(Context cxt, ViewGroup parentLayout, String bannerAdUnitId, String fullScreenAdUnitId)
	{
		mContext = cxt;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		// The wrapper fills the parent, so the banner's bottom and centre rules place it against
		// the whole parent area.
		RelativeLayout realLayout = new RelativeLayout(mContext);
		realLayout.setLayoutParams(params);
		parentLayout.addView(realLayout);
		
		mBannerAd = createBannerAd(realLayout, bannerAdUnitId);
		mInterstitialAd = createInterstitialAd(realLayout, fullScreenAdUnitId);
	}
	
	private AdView createBannerAd(RelativeLayout parentLayout, String bannerAdUnitId) 
    {
		AdView ad = new AdView(mContext);
	    ad.setAdSize(AdSize.BANNER);
	    ad.setAdUnitId(bannerAdUnitId);
	    
	    ad.setAdListener(new GoogleAdsCommonListener("Banner"));

        // The banner gets exactly the standard banner size in device pixels rather than wrapping
        // its content.
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(AdSize.BANNER.getWidthInPixels(mContext), AdSize.BANNER.getHeightInPixels(mContext));
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parentLayout.addView(ad, bannerParams);
	    
        return ad;
    }
	
	public void loadBannerAd() 
	{
		AdRequest request = new AdRequest.Builder().build();
		mBannerAd.loadAd(request);
		// Loading leaves the banner hidden; only showBannerAd makes it visible.
		mBannerAd.setVisibility(View.GONE);
	}
	
	public void showBannerAd()
	{
		// The cast holds because createBannerAd installs a GoogleAdsCommonListener. If the last
		// load failed or has not finished, loadBannerAd starts a new request and sets the view
		// GONE, but the line after this block sets it VISIBLE again, so the banner shows while
		// that request is pending.
		GoogleAdsCommonListener listener = (GoogleAdsCommonListener)mBannerAd.getAdListener();
		if (listener != null)
		{
			if (!listener.isLoaded())
			{
				loadBannerAd();
			}
		}
		mBannerAd.setVisibility(View.VISIBLE);
  	}
	
	public void hideBannerAd()
	{
		mBannerAd.setVisibility(View.GONE);
	}
	
    public AdView getBannerAd() {
        return mBannerAd;
    }
	
	private InterstitialAd createInterstitialAd(RelativeLayout parentLayout, String fullScreenAdUnitId) 
    {
		InterstitialAd ad = new InterstitialAd(mContext);
		ad.setAdUnitId(fullScreenAdUnitId);
	    
		ad.setAdListener(new GoogleAdsCommonListener("Interstitial"));
	    
        return ad;
    }
	
	public void loadInterstitialAd() 
	{
		AdRequest request = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(request);
	}
	
	public void showInterstitialAd()
	{
		// This checks the SDK's own loaded state, not the flag kept by GoogleAdsCommonListener.
		if (mInterstitialAd.isLoaded())
		{
			mInterstitialAd.show();
		}
		else
		{
			// A fresh load is requested so a later call may find an interstitial ready.
			loadInterstitialAd();
			// When google ads is not ready show ae full screen ad
			if (mContext != null)
			{
				((Cocos2dxActivity)mContext).runOnGLThread(new Runnable()
				{
				    public void run()
				    {
				        showAEFullScreenAd();
				    }
				});
			}
		}
	}

    public InterstitialAd getInterstitialAd() {
        return mInterstitialAd;
    }
    
    public Context getContext() {
        if (mContext == null) 
        {
            Log.e(TAG, "You should call init() method");
        }
        
        return mContext;
    }
    
    /**
     * Implemented in native code; the only call shown here is made on the GL thread.
     */
    public static native void showAEFullScreenAd();
    /**
     * Posts showBannerAd to the UI thread; the context from init must be an Activity. If init has
     * not run, only the error from getContext is logged.
     */
    public static void showBannerAdQuickly()
    {
        Context cxt = GoogleAdsHelper.getInstance().getContext();
        if (cxt != null)
        {
            Activity activityContext = (Activity) cxt;
            activityContext.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        GoogleAdsHelper.getInstance().showBannerAd();
                    }
                });
        }
    }
    
    public static void hideBannerAdQuickly()
    {
        Context cxt = GoogleAdsHelper.getInstance().getContext();
        if (cxt != null)
        {
            Activity activityContext = (Activity) cxt;
            activityContext.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        GoogleAdsHelper.getInstance().hideBannerAd();
                    }
                });
        }
    }
    
    /**
     * Posts showInterstitialAd to the UI thread under the same rules as showBannerAdQuickly.
     */
    public static void showInerstitialAdQuickly()
    {
        Context cxt = GoogleAdsHelper.getInstance().getContext();
        if (cxt != null)
        {
            Activity activityContext = (Activity) cxt;
            activityContext.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        GoogleAdsHelper.getInstance().showInterstitialAd();
                    }
                });
        }
    }
}
