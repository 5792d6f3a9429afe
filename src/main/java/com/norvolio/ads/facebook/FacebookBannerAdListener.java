/*
 * Empty load-success and load-failure hooks; holds no state.
 */
package com.norvolio.ads.facebook;

public class FacebookBannerAdListener {
	
	private static String TAG = FacebookBannerAdListener.class.getCanonicalName();
	
	public void onLoadSuccess() {}
	
	public void onLoadFailed() {}

}
