/*
 * Static helpers that sign request parameters with HMAC-SHA256, store string lists in
 * SharedPreferences as JSON arrays, and read app, display and locale details from an Activity.
 * generateSignature builds a canonical string and hands it to bin2hex, which hashes it with the
 * key from AEConfig. Failures are swallowed or logged through AELogUtil, and an empty string or
 * list is returned in their place.
 */
package com.norvolio.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.view.Display;

import com.norvolio.config.AEConfig;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

public class AECommonUtil {
    private static String TAG = "com.norvolio.util.AECommonUtil";

    /**
     * Builds "GET&url" followed by "&key=value" for each parameter in sorted key order, so map
     * iteration order does not matter; url "u" with {b=2, a=1} gives "GET&u&a=1&b=2". Values are
     * not URL encoded.
     */
    public static String generateSignature(Map<String, String> params, String url)
    {
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);

        StringBuilder builder = new StringBuilder();

        builder.append("GET");
        builder.append("&" + url);

        for (int i = 0; i < keys.length; i++){
            builder.append("&" + keys[i] + "=" + params.get(keys[i]));
        }

        AELogUtil.i(TAG, "Input " + builder.toString());

        return bin2hex(builder.toString());
    }

    public static String bin2hex(String data) {
        return bin2hex(data.getBytes());
    }

    /**
     * Returns the HMAC-SHA256 of the bytes, Base64 encoded without line breaks (44 characters for
     * the 32-byte MAC). It returns an empty string if the algorithm or key is rejected.
     */
    public static String bin2hex(byte[] data) {

        String key = AEConfig.AEAPP_SIG_SECRETE_KEY;

        String result = "";
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");

            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);

            byte[] rawHmac = mac.doFinal(data);

            result = Base64.encodeToString(rawHmac, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
        }
        catch (InvalidKeyException e) {
        }

        return result;
    }

    /**
     * Returns an empty list when the preferences are null, the key is null or empty, or nothing is
     * stored (the "[]" default). On a parse error it logs and returns the elements read so far.
     */
    public static List<String> getStringListFromPrefrence(SharedPreferences perference, String key)
    {
        List<String> list = new ArrayList<String>();

        if (perference != null && key != null && key.length() >= 1) {
            String result = perference.getString(key, "[]");

            try {

                JSONArray arr = new JSONArray(result);

                for (int i = 0; i < arr.length(); i++) {
                    String value = arr.getString(i);

                    list.add(value);
                }

            } catch (Exception e) {
                AELogUtil.e(TAG, "Parser Error When get value from perference", e);
            }
        }

        return list;
    }


    /**
     * A null list is stored as "[]". The write is a synchronous commit and is skipped when the
     * preferences or key are missing.
     */
    public static void putStringListToPreference(SharedPreferences perference, String key, List<String> list)
    {
        JSONArray arr = new JSONArray();

        if (list != null) {
            for (String value : list) {
                arr.put(value);
            }
        }

        if (perference != null && key != null && key.length() > 0) {
            Editor editor = perference.edit();

            editor.putString(key, arr.toString());

            editor.commit();
        }
    }

    public static String getAppPackageID(Activity activity)
    {
        return activity.getPackageName();
    }

    /**
     * Returns the versionName, or an empty string if either package lookup throws.
     */
    public static String getAppVersionName(Activity activity)
    {
        try {
            PackageManager pm = activity.getPackageManager();

            String pkgID = activity.getPackageName();
            PackageInfo pi = pm.getPackageInfo(pkgID, 0);
            pm.getApplicationInfo(pkgID, PackageManager.GET_META_DATA);

            return pi.versionName;
        } catch (Exception e) {
            AELogUtil.e(TAG, "Parser Manifest Error", e);
        }

        return "";
    }

    public static String getMetaDataWithName(Activity activity, String name){
        try {
            PackageManager pm = activity.getPackageManager();
            String pkgID = activity.getPackageName();
            ApplicationInfo ai = pm.getApplicationInfo(pkgID, PackageManager.GET_META_DATA);

            // metaData is null when the manifest has no meta-data; the resulting exception is
            // caught below and gives an empty string.
            String value = ai.metaData.getString(name);

            if (value == null || value.length() < 1) {
                value = "";
                AELogUtil.w(TAG, "Get Meta Data Error!");
            }

            return value;
        }
        catch (Exception e) {
            AELogUtil.e(TAG, "Parser Manifest Error", e);
        }

        return "";
    }

    public static String getResolution(Activity activity)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // 屏幕宽（像素，如：480px）
        int screenWidth = display.getWidth();
        // 屏幕高（像素，如：800px）
        int screenHeight = display.getHeight();
        // For example a 480 by 800 display gives "480x800".
        return String.format("%dx%d", screenWidth, screenHeight);
    }

    /**
     * Language of the default locale, such as "en"; getCountryCode likewise gives a code such as
     * "US", or empty when the locale has none.
     */
    public static String getLanguageCode() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    public static String getCountryCode(){
        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }
}
