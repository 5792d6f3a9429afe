/*
 * Main Cocos2d-x activity: onCreate sets up the native helpers, the analytics, ad and social SDKs,
 * Google Play in-app billing and the GoogleAdsHelper ads, and the lifecycle methods and
 * onActivityResult forward to those SDKs. The store inventory is queried only after both the
 * billing setup callback has succeeded and Lua has called queryStoreInfo, whichever happens
 * second. Every purchase, new or found owned in the inventory, is consumed first, then its JSON
 * and signature go to native code through nativePayCert. verifySuccess then sends product id,
 * payload and order id to Lua and shows a reward dialog. The billing state lives in static fields
 * shared by these callbacks.
 */
package com.norvolio.games.candyheros;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.norvolio.ad.AEAdsHelper;
import com.norvolio.ads.admob.AdmobAdsAdapter;
import com.norvolio.ads.facebook.FacebookAdsAdapter;
import com.norvolio.analytics.AppLaunchAnalytics;
import com.norvolio.base.AEGame;
import com.norvolio.facebook.AEFacebookAndroidSDK;
import com.norvolio.games.ads.GoogleAdsHelper;
import com.norvolio.leaderboard.AELeaderboardSDK;
import com.norvolio.track.DTAgent;
import com.norvolio.util.IabHelper;
import com.norvolio.util.IabResult;
import com.norvolio.util.Inventory;
import com.norvolio.util.Purchase;
import com.norvolio.util.SkuDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PSNative;
import org.cocos2dx.utils.PSNetwork;

public class AppActivity extends Cocos2dxActivity {

	/**
	 * Set in onCreate and used by the static billing methods to post work to the UI and GL threads
	 * and to reach mVerifingPurchase.
	 */
	private static AppActivity context;	
	/**
	 * The one purchase under verification: verifyOrder sets it, and verifySuccess and consumAsync
	 * read it.
	 */
	private Purchase mVerifingPurchase;
	private final static String BASE64_PUBLIC_KEY = "";
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final String AD_UNIT_BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
	private static final String AD_UNIT_FULLSCREEN_ID = "YOUR_FULLSCREEN_AD_UNIT_ID";
	private static final String APPSFLYER_KEY = "YOUR_APPSFLYER_KEY";
	
	private static AdView adView;
	private static InterstitialAd interstitialAd;
    private static boolean isFullScreenAdsDisplayed = false;
	private static Random random = new Random();
	
	private static IabHelper iabHelper;
	/**
	 * The two halves of the inventory handshake: whichever of queryStoreInfo and the setup
	 * callback sets its flag second starts queryInventoryAsync.
	 */
	private static boolean isLuaLoadFinished = false;
	private static boolean isIabSetupFinished = false;
	/**
	 * Filled from the inventory's SKU map after a successful query.
	 */
	private static Map<String,SkuDetails> allSkusInfo = null;
	
	public static AppActivity getInstance() {
		return sInstance;
	}
	
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// These helpers receive the activity before super.onCreate runs.
		LuaCall.setContext(this);
        PSNative.init(this);
        PSNetwork.init(this);
        
        // dispaly
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate so getInstance returns this activity from then on.
        sInstance = this;
		
        // sdk
		AEGame.initSDK(this);
		AELeaderboardSDK.initSDK(this);
		DTAgent.initSDK(this);
		DTAgent.setDebugMode(true);
		DTAgent.setUploadInterval(10);
		AEAdsHelper.initSDK(this);
		AppLaunchAnalytics.onCreate(this);
		
		// Ads config
		AEAdsHelper.addAdapter("Admob", new AdmobAdsAdapter(this));
		AEAdsHelper.addAdapter("Facebook", new FacebookAdsAdapter(this));
		
        context = this;
        mVerifingPurchase = null;
        // Setup is asynchronous; its callback can arrive after onCreate has returned.
        initGooglePay("YOUR_BASE64_PUBLIC_KEY");
        
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
        AEFacebookAndroidSDK.getInstance().initFacebook(this);
        // mFrameLayout comes from super.onCreate, so this must follow it. The banner loads hidden,
        // and the interstitial is requested ahead of time so a later show can find it ready.
        GoogleAdsHelper.getInstance().init(this, mFrameLayout, AD_UNIT_BANNER_ID, AD_UNIT_FULLSCREEN_ID);
        GoogleAdsHelper.getInstance().loadBannerAd();
        GoogleAdsHelper.getInstance().loadInterstitialAd();
    }  

    private boolean checkPlayServices()
	{
        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS)
		{
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
			{
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
			else
			{
                System.out.println("This device is not supported");
                finish();
            }
            return false;
        }
        return true;
    }
	
	private void initGooglePay(String publicKey)
	{
		try
		{
			// Only an exception here sets iabHelper to null. A setup that reports failure leaves
			// it assigned, but the inventory query then never starts because isIabSetupFinished
			// stays false.
			iabHelper = new IabHelper(this, publicKey);
			iabHelper.enableDebugLogging(true);
			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
			{
				public void onIabSetupFinished(IabResult result)
				{
					if (!result.isSuccess())
					{
						// Oh noes, there was a problem.
						System.out.println("Problem setting up in-app billing: " + result);
						return;
					}
					
					// Returns early if onDestroy has disposed of and cleared the helper before
					// this callback ran.
					if (iabHelper == null)
					{
						return;
					}
					
					isIabSetupFinished = true;
					if (isLuaLoadFinished)
					{
						queryInventoryAsync();
					}
				}
			});
		}
		catch (Exception e)
		{
			iabHelper = null;
            System.out.println("GooglePay init failed.");
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        AEGame.onResume();
		DTAgent.onResume(this);
	    AEAdsHelper.onResume();
	    AppLaunchAnalytics.onResume(this);
	    AEFacebookAndroidSDK.getInstance().onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        AEGame.onPause();
		DTAgent.onPause(this);
	    AEAdsHelper.onPause();
	    AppLaunchAnalytics.onPause(this);
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		AEFacebookAndroidSDK.getInstance().onDestroy();
		AEAdsHelper.onDestroy();
		AppLaunchAnalytics.onDestroy(this);
		// Clearing the field makes any billing callback that arrives later return early through
		// its null check.
		if (iabHelper != null)
		{
			iabHelper.dispose();
			iabHelper = null;
		}
	}
	  
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Posts to the UI thread an alert with the app icon and one OK button whose handler does
	 * nothing beyond the dialog closing.
	 */
	private static void showMessage(final String message) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				Resources resource = context.getResources();
				AlertDialog alertDialog = new AlertDialog.Builder(context).create();
				alertDialog.setTitle(resource.getString(R.string.tips_information));
				alertDialog.setMessage(message);
				alertDialog.setButton(resource.getString(R.string.tips_ok),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				alertDialog.setIcon(R.drawable.icon);
				alertDialog.show();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        super.onActivityResult(requestCode, resultCode, data);
        AEFacebookAndroidSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		if (iabHelper == null) return;
		if (iabHelper.handleActivityResult(requestCode, resultCode, data))
		{
			System.out.println("onActivityResult handled by IABUtil.");
		}
	}

	
	/**
	 * Failed purchases and rejected payloads are dropped without a message; accepted ones go to
	 * processPurchase.
	 */
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			if (iabHelper == null) return;
			
			if (result.isFailure())
			{
				return;
			}

			if (!verifyDeveloperPayload(purchase))
			{
				return;
			}
			
			processPurchase(purchase);
		}
	};
	
    /**
     * Only a successful consume reaches verifyOrder. A failed one leaves the purchase owned, and
     * the next inventory query hands it to processPurchase again.
     */
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
	{
		public void onConsumeFinished(Purchase purchase, IabResult result)
		{
			if (iabHelper == null) return;
			if (result.isSuccess())
			{
				verifyOrder(purchase);
			}
		}
	};

	// The developer payload is read but not checked; every purchase is accepted
	static boolean verifyDeveloperPayload(Purchase purchase)
	{
		purchase.getDeveloperPayload();
		return true;
	}
	
	/**
	 * Purchases are consumed before native verification; mConsumeFinishedListener continues the
	 * chain.
	 */
	static void processPurchase(final Purchase purchase)
	{
        iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
	}
	
	/**
	 * Consumes the purchase held in mVerifingPurchase again, and does nothing if none is held or
	 * billing has been torn down.
	 */
	static void consumAsync()
	{
		if (context.mVerifingPurchase != null && iabHelper != null)
		{
			iabHelper.consumeAsync(context.mVerifingPurchase, mConsumeFinishedListener);
		}
	}
	
    private static native void nativePayCert(String paymentTransactionJSON, String vSignature);
	/**
	 * Only one purchase is held, so starting a second verification before the first finishes
	 * replaces it. The JSON and signature are handed to native code on the GL thread.
	 */
	static void verifyOrder(final Purchase purchase)
	{
		context.mVerifingPurchase = purchase;
		Log.i("IabHelper.OnIabPurchaseFinishedListener", "order = " + purchase.getOrderId());
		context.runOnGLThread(new Runnable() {
            public void run() {
            	nativePayCert(purchase.getOriginalJson(), purchase.getSignature());
            }
        });
	}
	
	/**
	 * Must run after verifyOrder has set mVerifingPurchase, which this method reads on the UI
	 * thread.
	 */
	static void verifySuccess()
	{
		Log.i("AppActivity", "----- verifySuccess Begin -----");
		context.runOnUiThread(new Runnable() {
			public void run() {
				String sku = AppActivity.context.mVerifingPurchase.getSku();
				String developerPayload = AppActivity.context.mVerifingPurchase.getDeveloperPayload();
				AppActivity.context.mVerifingPurchase.getOriginalJson();
				// For a purchase of "com.norvolio.canderland.gems.55" the pid field is that SKU,
				// pld is its developer payload and pOrderId its order id; the Lua call is queued
				// on the GL thread.
				final String pListStr = "{\"pid\":\"" + sku + "\", \"pld\":\"" + developerPayload + "\", \"pOrderId\":\"" + AppActivity.context.mVerifingPurchase.getOrderId() + "\"}";
				context.runOnGLThread(new Runnable() {
		            public void run() {
		                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("processPurchaseFinished", pListStr);
		            }
		        });
		        // The part before the last dot picks the message and the last part fills it. For
		        // "com.norvolio.canderland.gems.55" the type is "gems", which is not "coins", so
		        // the tickets message is shown with "55". A SKU without a dot shows nothing.
		        String[] skuArray = sku.split("\\.");
		        if (skuArray.length >= 2)
		        {
		        	Resources resource = AppActivity.context.getResources();
		        	String type = skuArray[skuArray.length - 2];
		        	if (type.equalsIgnoreCase("coins"))
		        	{
		        		showMessage(String.format(resource.getString(R.string.tips_get_coins), skuArray[skuArray.length - 1]));
					}
					else
					{
		        		showMessage(String.format(resource.getString(R.string.tips_get_tickets), skuArray[skuArray.length - 1]));
					}
		        }
			}
        });
	}

	/**
	 * Called when Lua is ready. On the UI thread it marks Lua as loaded and starts the query now
	 * if billing setup has already finished; otherwise the setup callback starts it.
	 */
	public static void queryStoreInfo()
	{
		context.runOnUiThread(new Runnable() {
			public void run() {
				isLuaLoadFinished = true;
				if (isIabSetupFinished)
				{
					queryInventoryAsync();
				}
        	}
		});
	}
    
    private static void queryInventoryAsync()
	{
        {
            try
            {
				// Asks for product details (true) for every SKU in allSkus along with the owned
				// purchases.
				iabHelper.queryInventoryAsync(true, Arrays.asList(allSkus), new IabHelper.QueryInventoryFinishedListener()
				{
					public void onQueryInventoryFinished(IabResult result, Inventory inventory)
					{
	                    System.out.println("Query inventory finished.");
						if (iabHelper == null) return;
						if (result.isFailure())
						{
							// A failed query only shows a short toast; Lua receives no store data.
							Resources resource = context.getResources();
							Toast toast = Toast.makeText(context, resource.getString(R.string.tips_cannot_load_products), Toast.LENGTH_SHORT);
							toast.setMargin(0, -20);
							toast.show();
						}
						else
						{
							// Each owned purchase goes through the same consume-and-verify path as
							// a new one, so purchases left unconsumed earlier are processed here.
							allSkusInfo = inventory.getSkuMap();
	                        List<Purchase> list = inventory.getAllPurchases();
	                        for (Purchase purchase : list)
	                        {
	                        	if (purchase == null) continue;
	                        	if (verifyDeveloperPayload(purchase))
								{
	                        		processPurchase(purchase);
								}
	                        }
	                        
	                        // Each SKU's JSON gets a leading comma, and substring(1) below drops
	                        // the first one; SKUs A and B give ",A,B" and then "[A,B]", a JSON
	                        // array passed to the Lua function updateStoreData on the GL thread.
	                        String skusInfoStr = "";
	                        for (String iter : inventory.getAllSkus())
							{
								SkuDetails skuInfo = inventory.getSkuDetails(iter);
								skusInfoStr += "," + skuInfo.getJson();
							}
							
							if (skusInfoStr != "")
							{
								final String skusInfoStrFinal = "[" + skusInfoStr.substring(1) + "]";
								context.runOnGLThread(new Runnable() {
									public void run() {
										Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("updateStoreData", skusInfoStrFinal);
									}
								});
							}
	                    }
					}
				});
            }
            catch (Exception e)
            {
                Log.e("CanderLand", e.toString());
            }
        }
	}
	
	/**
	 * Does nothing if billing failed to start. Otherwise it starts the Google Play in-app purchase
	 * flow for one product, passing userID as the developer payload; the result comes back through
	 * onActivityResult to mPurchaseFinishedListener.
	 */
	public static void purchaseProduct(String product, String userID)
	{
		if (iabHelper == null) return;
		if ("inapp" == IabHelper.ITEM_TYPE_SUBS && !iabHelper.subscriptionsSupported())
		{
			System.out.println("Subscriptions not supported on your device yet. Sorry!");
			return;
		}
		iabHelper.launchPurchaseFlow(context, product, IabHelper.ITEM_TYPE_INAPP, 999999, mPurchaseFinishedListener, userID);
	}
	
    /**
     * Product ids sent to the inventory query; the part after the last dot is what verifySuccess
     * puts into the reward message.
     */
    private static final String[] allSkus = new String[]
    {
        "com.norvolio.canderland.gems.618",
        "com.norvolio.canderland.gems.285",
        "com.norvolio.canderland.gems.115",
        "com.norvolio.canderland.gems.55",
        "com.norvolio.canderland.gems.27",
        "com.norvolio.canderland.gems.10"
    };
    
	private String getErrorReason(int errorCode)
    {
        String errorReason = "";
        switch(errorCode)
        {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }

        return errorReason;
    }
    
    static final int RC_REQUEST = 10001; // Request code for iab
    /**
     * Set in onCreate and returned by getInstance.
     */
    public static AppActivity sInstance = null;
}
