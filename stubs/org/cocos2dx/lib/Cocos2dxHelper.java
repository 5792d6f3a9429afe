/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper: its string key-value store, kept in
 * SharedPreferences as the engine keeps it.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {

    private static final String PREFS_NAME = "Cocos2dxPrefsFile";

    private static SharedPreferences getPreferences() {
        return Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringForKey(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }
}
