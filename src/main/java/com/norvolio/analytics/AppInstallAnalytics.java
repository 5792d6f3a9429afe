/*
 * Turns the install referrer into cached attribution values and reads them back. onAppInstall
 * stores the raw referrer, then one value for each name in AppLaunchAnalytics.paramterArr, all
 * under KEY_PREFIX. Each getter reads one of those prefixed keys through AnalyticsCache, so a
 * getter called before any install broadcast gets "".
 */
package com.norvolio.analytics;

import android.content.Context;
import android.net.Uri;

import com.norvolio.util.LogUtil;

/**
 * The install-time twin of AppLaunchAnalytics: InstallReceiver hands it the install referrer,
 * whose query values are cached under "install_" keys, for example "install_utm_source". A value
 * the referrer lacks is cached as "".
 */
public class AppInstallAnalytics {

	private static String TAG = AppInstallAnalytics.class.getName();

	public static final String KEY_PREFIX = "install_";
	public static final String KEY_REFERRER = "referrer";

	public static void onAppInstall(final Context aContext, final String aReferrer) {
		LogUtil.i(TAG, "Install Referrer " + aReferrer);
		// A null referrer is stored and parsed as "", so the cache and the parsed Uri never see
		// null.
		String referrer = (aReferrer == null) ? "" : aReferrer;
		AnalyticsCache.saveToCache(aContext, KEY_PREFIX + KEY_REFERRER, referrer);

		// The referrer is a query string such as "utm_source=a&utm_medium=b".
		Uri uri = Uri.parse("referrer://install?" + referrer);
		for (String key : AppLaunchAnalytics.paramterArr) {
			String value = uri.getQueryParameter(key);
			// Every key is written, even one the referrer lacks, so a value left by an earlier
			// referrer is overwritten rather than kept.
			AnalyticsCache.saveToCache(aContext, KEY_PREFIX + key, (value == null) ? "" : value);
		}
	}

	public static String getInstallReferrer(final Context aContext) {
		return AnalyticsCache.getFromCache(aContext, KEY_PREFIX + KEY_REFERRER);
	}

	public static String getUTMSource(final Context aContext) {
		return AnalyticsCache.getFromCache(aContext, KEY_PREFIX + AppLaunchAnalytics.KEY_UTM_SOURCE);
	}

	public static String getUTMCampaign(final Context aContext) {
		return AnalyticsCache.getFromCache(aContext, KEY_PREFIX + AppLaunchAnalytics.KEY_UTM_CAMPAIGN);
	}

	public static String getUTMMedium(final Context aContext) {
		return AnalyticsCache.getFromCache(aContext, KEY_PREFIX + AppLaunchAnalytics.KEY_UTM_MEDIUM);
	}

	public static String getUTMTerm(final Context aContext) {
		return AnalyticsCache.getFromCache(aContext, KEY_PREFIX + AppLaunchAnalytics.KEY_UTM_TERM);
	}

	public static String getContent(final Context aContext) {
		return AnalyticsCache.getFromCache(aContext, KEY_PREFIX + AppLaunchAnalytics.KEY_UTM_CONTENT);
	}

	public static String getANID(final Context aContext) {
		return AnalyticsCache.getFromCache(aContext, KEY_PREFIX + AppLaunchAnalytics.KEY_ANID);
	}

	public static String getGCLID(final Context aContext) {
		return AnalyticsCache.getFromCache(aContext, KEY_PREFIX + AppLaunchAnalytics.KEY_GCLID);
	}
}
