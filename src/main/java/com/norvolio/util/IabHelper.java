/*
 * Wraps the billing AIDL service in callbacks and exceptions. startSetup must succeed first:
 * launchPurchaseFlow, queryInventory and consumeAsync each check mSetupDone and otherwise report
 * IABHELPER_SETUP_NOT_DONE. A purchase spans two calls. launchPurchaseFlow stores the request
 * code, the listener and the item type, and the activity must pass its onActivityResult values to
 * handleActivityResult, which matches and clears them. Results are IabResult codes: the service's
 * own codes are zero or positive and the helper's are negative, and getResponseDesc names either.
 */
package com.norvolio.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (API version 3). startSetup binds the service;
 * the queries and the consume run off the UI thread and report on it; a purchase is started for
 * result and finished in handleActivityResult, where its signature is checked against the app's
 * public key: a purchase that doesn't verify fails.
 */
public class IabHelper 
{
    private static final String TAG = "IabHelper";

    /**
     * Codes the service puts under RESPONSE_CODE, in the billing API's numbering.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Results the helper makes itself. They are negative, so they never clash with a service code.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_SETUP_NOT_DONE = -1009;

    /**
     * The item types passed to the service; setup probes both.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Bundle and intent keys the service reads and writes.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    /**
     * Sent with every service call. Setup fails unless the service supports this version for inapp
     * items.
     */
    private static final int API_VERSION = 3;

    boolean mDebugLog = false;
    /**
     * Set only in onServiceConnected after inapp support is confirmed, and cleared by dispose.
     */
    boolean mSetupDone = false;
    /**
     * Reports subs support probed during setup. It is false until setup has run.
     */
    boolean mSubscriptionsSupported = false;

    Context mContext;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    String mSignatureBase64;
    /**
     * Async results are posted here, so query and consume listeners run on the main thread.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The one purchase in flight. A second launchPurchaseFlow before the result replaces these
     * fields, and the first listener is then never called.
     */
    int mRequestCode;
    String mPurchasingItemType;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) 
    {
        // The application context keeps the service binding independent of any single activity.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) 
    {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) 
    {
        logDebug("Starting in-app billing setup.");
        // Android calls these callbacks on the main thread, so the setup listener runs there when
        // the bind succeeds.
        mServiceConn = new ServiceConnection() 
        {
            @Override
            public void onServiceDisconnected(ComponentName name) 
            {
                logDebug("Billing service disconnected.");
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) 
            {
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) 
                {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                String packageName = mContext.getPackageName();
                try 
                {
                    // Inapp support is required. Any other code ends setup with that code as the
                    // result.
                    int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) 
                    {
                        listener.onIabSetupFinished(new IabResult(response,
                                "Error checking for billing v3 support."));
                        return;
                    }
                    // A subs answer other than OK only clears the flag; it never fails setup.
                    mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName,
                            ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                    // Set before the success callback, so the listener can start a purchase or
                    // query right away.
                    mSetupDone = true;
                } 
                catch (Exception e) 
                {
                    // Any exception here fails setup with IABHELPER_REMOTE_EXCEPTION, and
                    // mSetupDone stays false.
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                    return;
                }
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The explicit package binds only to the store app's billing service, and Android 5.0 and
        // later refuse implicit service intents.
        serviceIntent.setPackage("com.android.vending");
        // On success, the result arrives later through onServiceConnected. When bindService
        // returns false, the listener is called at once on the caller's thread.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) 
        {
            // Cleared so that dispose does not unbind a connection that was never bound.
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void dispose() 
    {
        logDebug("Disposing.");
        // Cleared first, so any call after dispose reports IABHELPER_SETUP_NOT_DONE.
        mSetupDone = false;
        if (mServiceConn != null) 
        {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        // With no listener left, handleActivityResult returns false for a purchase result that
        // arrives after dispose.
        mPurchaseListener = null;
    }

    public boolean subscriptionsSupported() 
    {
        return mSubscriptionsSupported;
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) 
    {
        if (!mSetupDone) 
        {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SETUP_NOT_DONE, "Billing is not set up."), null);
            return;
        }
        try 
        {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            // extraData goes to the service with the buy request. A missing response code in the
            // bundle counts as OK.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) 
            {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            // The store's purchase screen is started for result with the caller's request code, so
            // that code reaches the activity's onActivityResult.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // These fields are stored before the screen starts, so handleActivityResult can match
            // the result and build the Purchase.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } 
        catch (Exception e) 
        {
            // Any failure while building or sending the buy intent reports
            // IABHELPER_SEND_INTENT_FAILED to the listener.
            Log.e(TAG, "Failed to send the buy intent for " + sku, e);
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /**
     * Returns false for a request code that isn't the purchase flow's, so the caller handles it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Another request code, or no pending purchase, returns false at once, so the activity
        // handles that result itself.
        if (requestCode != mRequestCode || mPurchaseListener == null) 
        {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is cleared before any callback, so a repeated result for the same code is
        // not handled twice.
        mPurchaseListener = null;

        if (data == null) 
        {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Cancel is checked first, so a cancelled screen reports IABHELPER_USER_CANCELLED whatever
        // response code came with it.
        if (resultCode == Activity.RESULT_CANCELED) 
        {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } 
        else if (resultCode != Activity.RESULT_OK || responseCode != BILLING_RESPONSE_RESULT_OK) 
        {
            // A non-OK result code paired with an OK response code passes on the OK code, 0, as a
            // failure.
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchashing item."), null);
        } 
        else if (purchaseData == null || dataSignature == null) 
        {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature"), null);
        } 
        else if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) 
        {
            Log.w(TAG, "Purchase signature verification FAILED.");
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
        } 
        else 
        {
            try 
            {
                // Uses the item type stored at launch, because the result intent does not carry
                // it.
                Purchase purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } 
            catch (JSONException e) 
            {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    /**
     * Blocks while the service answers, which is why queryInventoryAsync calls it on a worker
     * thread.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException 
    {
        if (!mSetupDone) 
        {
            throw new IabException(IABHELPER_SETUP_NOT_DONE, "Billing is not set up.");
        }
        Inventory inv = new Inventory();
        try 
        {
            queryPurchases(inv);
            if (querySkuDetails) 
            {
                querySkuDetails(inv, moreSkus);
            }
        } 
        catch (IabException e) 
        {
            // An IabException is rethrown unchanged so its code survives. Any other exception
            // becomes IABHELPER_REMOTE_EXCEPTION.
            throw e;
        } 
        catch (Exception e) 
        {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Error while refreshing inventory.", e);
        }
        return inv;
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
            final QueryInventoryFinishedListener listener) 
    {
        new Thread(new Runnable() 
        {
            public void run() 
            {
                // The result starts as OK and changes only on an IabException, in which case inv
                // stays null.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try 
                {
                    inv = queryInventory(querySkuDetails, moreSkus);
                } 
                catch (IabException e) 
                {
                    result = e.getResult();
                }
                final IabResult resultFinal = result;
                final Inventory invFinal = inv;
                // The result is posted to the main thread, so the listener may touch views.
                mMainHandler.post(new Runnable() 
                {
                    public void run() 
                    {
                        listener.onQueryInventoryFinished(resultFinal, invFinal);
                    }
                });
            }
        }).start();
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) 
    {
        new Thread(new Runnable() 
        {
            public void run() 
            {
                IabResult result;
                try 
                {
                    // The setup check runs inside the worker, so the listener hears of a missing
                    // setup through the main handler like any other result.
                    if (!mSetupDone) 
                    {
                        result = new IabResult(IABHELPER_SETUP_NOT_DONE, "Billing is not set up.");
                    } 
                    else 
                    {
                        // Consumes by the purchase's token. The service code becomes the result
                        // code, whether it is OK or an error.
                        int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                        result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                                ? "Successful consume of sku " + purchase.getSku()
                                : "Error consuming sku " + purchase.getSku());
                    }
                } 
                catch (Exception e) 
                {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                }
                final IabResult resultFinal = result;
                mMainHandler.post(new Runnable() 
                {
                    public void run() 
                    {
                        listener.onConsumeFinished(purchase, resultFinal);
                    }
                });
            }
        }).start();
    }

    /**
     * Prefixes the number to the text. A code not listed falls to the default, so 7 gives
     * "7:Unknown".
     */
    public static String getResponseDesc(int code) 
    {
        switch (code) 
        {
            case BILLING_RESPONSE_RESULT_OK: return "0:OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED: return "1:User Canceled";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "3:Billing Unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE: return "4:Item unavailable";
            case BILLING_RESPONSE_RESULT_ERROR: return "6:Error";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: return "8:Item not owned";
            case IABHELPER_REMOTE_EXCEPTION: return "-1001:Remote exception during initialization";
            case IABHELPER_BAD_RESPONSE: return "-1002:Bad response received";
            case IABHELPER_VERIFICATION_FAILED: return "-1003:Purchase signature verification failed";
            case IABHELPER_SEND_INTENT_FAILED: return "-1004:Send intent failed";
            case IABHELPER_USER_CANCELLED: return "-1005:User cancelled";
            case IABHELPER_SETUP_NOT_DONE: return "-1009:Setup not done";
            default: return code + ":Unknown";
        }
    }

    int getResponseCode(Bundle b) 
    {
        // A null bundle is read the same way as a bundle without the key.
        Object o = (b == null) ? null : b.get(RESPONSE_CODE);
        // A missing code counts as OK, as the billing service leaves it out on success.
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return (Integer) o;
        // A Long is narrowed to int, so the code is read whichever boxed type the service used.
        if (o instanceof Long) return (int) ((Long) o).longValue();
        // Any other type counts as IABHELPER_BAD_RESPONSE.
        return IABHELPER_BAD_RESPONSE;
    }

    /**
     * Owned purchases whose signature doesn't verify are left out.
     */
    private void queryPurchases(Inventory inv) throws Exception 
    {
        // Pages through owned items, starting with a null token and looping while the service
        // returns a non-empty continuation token.
        String continueToken = null;
        do 
        {
            // Only inapp purchases are queried, even when subscriptions are supported.
            Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCode(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) 
            {
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // A null data list means an empty page. The signature list is read at the same index i
            // as its data.
            for (int i = 0; purchaseDataList != null && i < purchaseDataList.size(); ++i) 
            {
                if (verifyPurchase(mSignatureBase64, purchaseDataList.get(i), signatureList.get(i))) 
                {
                    inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseDataList.get(i), signatureList.get(i)));
                } 
                else 
                {
                    Log.w(TAG, "Purchase signature verification FAILED: " + purchaseDataList.get(i));
                }
            }
            // getString gives null when the key is absent, which ends the loop.
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (continueToken != null && continueToken.length() > 0);
    }

    private void querySkuDetails(Inventory inv, List<String> moreSkus) throws Exception 
    {
        // moreSkus is copied, so the caller's list is never touched. With no SKUs the service is
        // not called and the inventory gets no details.
        ArrayList<String> skuList = new ArrayList<String>();
        if (moreSkus != null) 
        {
            skuList.addAll(moreSkus);
        }
        if (skuList.size() == 0) 
        {
            return;
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
        // Details are asked for inapp items only.
        Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
        int response = getResponseCode(skuDetails);
        if (response != BILLING_RESPONSE_RESULT_OK) 
        {
            throw new IabException(response, "Error refreshing inventory (querying prices of items).");
        }
        ArrayList<String> responseList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
        for (int i = 0; responseList != null && i < responseList.size(); ++i) 
        {
            // Each entry is one item's details as a JSON string.
            inv.addSkuDetails(new SkuDetails(responseList.get(i)));
        }
    }

    /**
     * SHA1withRSA over the purchase JSON, with the app's X.509 public key in Base64. A key that
     * doesn't decode verifies nothing.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) 
    {
        try 
        {
            // The key is decoded on every call. A bad key throws and is caught below, so nothing
            // verifies.
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // Signs the exact UTF-8 bytes of the JSON as the service sent them, so any change to
            // that string fails verification.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } 
        catch (Exception e) 
        {
            // Every exception counts as a failed check, including a null signature or a key that
            // does not parse.
            Log.e(TAG, "Signature verification failed: " + e);
            return false;
        }
    }

    void logDebug(String msg) 
    {
        // Logs only when enableDebugLogging(true) was called.
        if (mDebugLog) Log.d(TAG, msg);
    }

    /**
     * Called on the main thread from onServiceConnected, or at once on the caller's thread when
     * the bind itself fails.
     */
    public interface OnIabSetupFinishedListener 
    {
        public void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener 
    {
        /**
         * info is null on every failure; only a verified, parsed purchase comes with OK.
         */
        public void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener 
    {
        /**
         * Runs on the main thread. inv is null whenever the query threw.
         */
        public void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener 
    {
        /**
         * Runs on the main thread with the purchase given to consumeAsync, whether the consume
         * worked or not.
         */
        public void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
