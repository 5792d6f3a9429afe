/*
 * Returns the launching intent's data URI decoded as UTF-8, or null when there is none or decoding
 * fails, such as on a malformed percent escape. The raw string is logged through LogUtil.
 */
package com.norvolio.util;

import android.app.Activity;

import java.net.URLDecoder;

public class CommonUtil {
    private static String TAG = "com.norvolio.util.CommonUtil";

    public static String getReferrerString(Activity activity){
        try{
            String referrerString = activity.getIntent().getDataString();
            if (referrerString == null) {
                return null;
            }
            String decodedString = URLDecoder.decode(referrerString, "UTF-8");
            LogUtil.i(TAG, "start or set up from " + referrerString);

            return decodedString;
        }catch(Exception e){
            return null;
        }
    }

}
