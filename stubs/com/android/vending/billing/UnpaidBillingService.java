/*
 * Stand-in for Google Play's billing service: it answers from a small catalogue of the game's
 * products and always unpaid: no purchase is ever owned, every buy is refused (billing
 * unavailable) and nothing can be consumed. The start command and the tests bind it in place of
 * the Play Store's service.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnpaidBillingService extends IInAppBillingService.Stub {

    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Map<String, JSONObject> mCatalogue = new LinkedHashMap<String, JSONObject>();

    public UnpaidBillingService() {
        addProduct("com.norvolio.canderland.gems.618", "$49.99", "618 Gems");
        addProduct("com.norvolio.canderland.gems.285", "$24.99", "285 Gems");
        addProduct("com.norvolio.canderland.gems.115", "$9.99", "115 Gems");
        addProduct("com.norvolio.canderland.gems.55", "$4.99", "55 Gems");
        addProduct("com.norvolio.canderland.gems.27", "$1.99", "27 Gems");
        addProduct("com.norvolio.canderland.gems.10", "$0.99", "10 Gems");
    }

    private void addProduct(String productId, String price, String title) {
        try {
            JSONObject product = new JSONObject();
            product.put("productId", productId);
            product.put("type", "inapp");
            product.put("price", price);
            product.put("title", title);
            mCatalogue.put(productId, product);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return (apiVersion == 3 && ("inapp".equals(type) || "subs".equals(type)))
                ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        for (int i = 0; skus != null && i < skus.size(); i++) {
            JSONObject product = mCatalogue.get(skus.get(i));
            // Unlike Play, whose SKU details also carry price_amount_micros, price_currency_code
            // and description, each entry here has only productId, type, price and title.
            if (product != null && product.optString("type").equals(type)) {
                details.add(product.toString());
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_ITEM_NOT_OWNED;
    }
}
