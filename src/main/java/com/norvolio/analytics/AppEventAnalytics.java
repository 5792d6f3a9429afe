/*
 * Forwards a completed purchase to AFAnalytics and then FBAnalytics; an exception from either is
 * logged rather than thrown, and if the first call throws the second is skipped.
 */
package com.norvolio.analytics;

import com.norvolio.analytics.appsflyer.AFAnalytics;
import com.norvolio.analytics.facebook.FBAnalytics;
import com.norvolio.util.LogUtil;

public class AppEventAnalytics {

	private static String TAG = AppEventAnalytics.class.getName();

	public static void onEvent(final String event, final String level) {
        
    }
	
	public static void onEventPurchase(String product, String price,
			String currency, String orderID) {

		try {
			AFAnalytics.onPurchaseSuccess(product, price, price, currency);
			FBAnalytics.getInstance().onPurchaseSuccess(product) ;
		} catch (Exception e) {
			LogUtil.e(TAG, "Send Purchase Event Error", e);
		}

	}

}
