package com.norvolio.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The attribution values of AppInstallAnalytics and AppLaunchAnalytics, kept in the
 * "AnalyticsCache" preferences.
 */
public class AnalyticsCache {

	private static String TAG = AnalyticsCache.class.getName();
	private static final String PREFERENCE_NAME = "AnalyticsCache";

	public static void saveToCache(final Context aContext, final String aKey, final String aValue) {
		SharedPreferences.Editor editor = aContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(aKey, aValue);
		editor.commit();
	}

	/**
	 * "" for a key never saved.
	 */
	public static String getFromCache(final Context aContext, final String aKey) {
		return aContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(aKey, "");
	}
}
