package com.norvolio.track.util;

import com.norvolio.util.AECommonUtil;

public class DTUtil {

    /**
     * The device's codes, read as AECommonUtil reads them.
     */
    public static String getLanguageCode() {
        return AECommonUtil.getLanguageCode();
    }

    public static String getCountryCode() {
        return AECommonUtil.getCountryCode();
    }
}
