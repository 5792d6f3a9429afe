/*
 * Logs each ad lifecycle callback under a caller-chosen tag and records whether the most recent
 * load succeeded, so callers can check isLoaded() before showing an ad. The flag becomes true in
 * onAdLoaded and false in onAdFailedToLoad, while the open, close and leave callbacks only log.
 * getErrorReason turns a load error code into short text for the failure log.
 */
package com.norvolio.games.ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class GoogleAdsCommonListener extends AdListener {
	private static final String TAG = "Google Ads";
	/**
	 * The no-argument constructor keeps the default tag and the alias constructor replaces it;
	 * GoogleAdsHelper passes "Banner" or "Interstitial", so each ad's events log under their own
	 * tag.
	 */
	private String mCallerTag = TAG;
	private boolean mIsLoaded = false;
	
	public GoogleAdsCommonListener() {
		super();
	}
	
	public GoogleAdsCommonListener(String alias) {
		mCallerTag = alias;
	}
	
	public boolean isLoaded() {
		return mIsLoaded;
	}
	
    @Override
    public void onAdLoaded()
    {
    	super.onAdLoaded();
        Log.d(mCallerTag, "onAdLoaded");
        mIsLoaded = true;
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
    	super.onAdFailedToLoad(errorCode);
        Log.d(mCallerTag, "onAdFailedToLoad : " + String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode)));
        mIsLoaded = false;
    }

    @Override
    public void onAdLeftApplication()
    {
    	super.onAdLeftApplication();
        Log.d(mCallerTag, "onAdLeftApplication");
    }

    @Override
    public void onAdOpened()
    {
    	super.onAdOpened();
        Log.d(mCallerTag, "onAdOpened");
    }

    @Override
    public void onAdClosed()
    {
    	super.onAdClosed();
        Log.d(mCallerTag, "onAdClosed");
    }
    
    /**
     * Codes outside the four handled cases fall through the switch and give the empty string, so
     * the failure log then ends in "onAdFailedToLoad ()".
     */
    public static String getErrorReason(int errorCode)
    {
        String errorReason = "";
        switch(errorCode)
        {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }

}
