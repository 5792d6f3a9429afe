package com.norvolio.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service reports them (the JSON is handed to Lua as it is).
 */
public class SkuDetails 
{
    String mSku;
    String mJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException 
    {
        mJson = jsonSkuDetails;
        mSku = new JSONObject(mJson).optString("productId");
    }

    public String getSku() { return mSku; }
    public String getJson() { return mJson; }

    @Override
    public String toString() 
    {
        return "SkuDetails:" + mJson;
    }
}
