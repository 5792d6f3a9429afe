package com.norvolio.track.util;

import java.util.Locale;

public class DTUtil {

    /**
     * Read from the default Locale at each call.
     */
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
