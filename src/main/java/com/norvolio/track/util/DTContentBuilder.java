/*
 * Accumulates URL-encoded key=value pairs into one query string, separated by &. Each push skips a
 * pair whose key or required value is null or empty, leaving the string untouched. Keys are
 * written without encoding; only values are encoded as UTF-8.
 */
package com.norvolio.track.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DTContentBuilder {
    private static String TAG = DTContentBuilder.class.getName();

    private StringBuilder mBuilder;

    public DTContentBuilder() {
        mBuilder = new StringBuilder();
    }

    public void pushKeyValue(String aKey, String aValue) {
        if (aKey == null || aValue == null
                || aKey.isEmpty() || aValue.isEmpty()) {
            return;
        }

        // The & goes only between pairs, so the first pair written has no leading separator.
        // Pushing (a, "x y") then (b, 1) gives a=x+y&b=1.
        if (mBuilder.length() > 0) {
            mBuilder.append("&");
        }

        mBuilder.append(aKey).append("=");
        try {
            mBuilder.append(URLEncoder.encode(aValue, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            DTLogUtil.e(TAG, "Encode Upload Value Error", e);
        }
    }

    /**
     * Writes the value and an optional sub-value joined by a raw comma. For example, (k, a, b)
     * gives k=a,b and (k, a, "") gives k=a.
     */
    public void pushKeyValue(String aKey, String aValue, String aSubValue) {
        if (aKey == null || aKey.isEmpty() || aValue == null || aValue.isEmpty()) {
            return;
        }

        if (mBuilder.length() > 0) {
            mBuilder.append("&");
        }

        mBuilder.append(aKey).append("=");
        try {
            mBuilder.append(URLEncoder.encode(aValue, "UTF-8"));
            if (aSubValue != null && aSubValue.isEmpty() == false) {
                mBuilder.append(",").append(URLEncoder.encode(aSubValue, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            DTLogUtil.e(TAG, "Encode Upload Value Error", e);
        }
    }

    public void pushKeyValue(String aKey, String ID, String quantity, String cost) {
        if (aKey == null || aKey.isEmpty() ||
                ID == null || ID.isEmpty() ||
                quantity == null || quantity.isEmpty() ||
                cost == null || cost.isEmpty()) {
            return;
        }

        if (mBuilder.length() > 0) {
            mBuilder.append("&");
        }

        mBuilder.append(aKey).append("=");
        try {
            mBuilder.append(URLEncoder.encode( ID, "UTF-8"));
            // The colon is encoded too, so (item, sword, 2, 10) becomes item=sword%3A2%3A10. All
            // four arguments must be non-empty or nothing is written.
            mBuilder.append( URLEncoder.encode( ":", "UTF-8"));
            mBuilder.append(URLEncoder.encode( quantity, "UTF-8"));
            mBuilder.append( URLEncoder.encode( ":", "UTF-8"));
            mBuilder.append(URLEncoder.encode( cost, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            DTLogUtil.e(TAG, "Encode Upload Value Error", e);
        }
    }

    public String getContentString() {
        return mBuilder.toString();
    }

}
