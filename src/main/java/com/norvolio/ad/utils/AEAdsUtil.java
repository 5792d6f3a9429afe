/*
 * Reads the default locale's language and country codes, and the AppAEAdID value from the
 * application's manifest meta-data. When that value is absent, empty or unreadable, a fixed
 * default is returned instead.
 */
package com.norvolio.ad.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Locale;

public class AEAdsUtil {

    private static final String TAG = com.norvolio.ad.utils.AEAdsUtil.class.getCanonicalName();

    /**
     * Returns the code of the JVM default locale, for example "en".
     */
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * AEAdID
     */
    private static final String APP_AE_AD_ID = "AppAEAdID";
    private static final String APP_AE_AD_ID_DEFAULT = "bl200";

    /**
     * Any failure is logged and gives the default. This includes a failed package lookup, and a
     * null metaData bundle when the manifest declares no meta-data, where getString then throws.
     */
    public static String getAppAEAdID(Activity act) {
        String AeAdID = null;
        try {
            ApplicationInfo ai = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            AeAdID = bundle.getString(APP_AE_AD_ID);
            // An empty string is treated the same as a missing key.
            AeAdID = AeAdID == null || AeAdID.length() < 1 ? APP_AE_AD_ID_DEFAULT : AeAdID;
        } catch (Exception ex) {
            AEAdLogUtil.e(TAG, "Parser Manifest Error", ex);
            AeAdID = APP_AE_AD_ID_DEFAULT;
        }
        return AeAdID;
    }
}
