/*
 * Collects product details and owned purchases, each in a LinkedHashMap keyed by product id, so
 * the list getters return items in the order they were first added. Package code fills it through
 * the two adders and callers read it through the public getters.
 */
package com.norvolio.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What queryInventory found: the details of the asked products and the owned purchases.
 */
public class Inventory 
{
    Map<String, SkuDetails> mSkuMap = new LinkedHashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

    Inventory() 
    {
    }

    public Map<String, SkuDetails> getSkuMap() 
    {
        return mSkuMap;
    }

    public SkuDetails getSkuDetails(String sku) 
    {
        return mSkuMap.get(sku);
    }

    /** The products that have details. */
    public List<String> getAllSkus() 
    {
        return new ArrayList<String>(mSkuMap.keySet());
    }

    public List<Purchase> getAllPurchases() 
    {
        return new ArrayList<Purchase>(mPurchaseMap.values());
    }

    void addSkuDetails(SkuDetails d) 
    {
        // A second entry with the same product id replaces the first but keeps its original
        // position.
        mSkuMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) 
    {
        mPurchaseMap.put(p.getSku(), p);
    }
}
