/*
 * Forwards game events to the AppsFlyer SDK. onCreate starts tracking on the activity's
 * application and registers a conversion listener whose callbacks are all empty, so attribution
 * results arrive but are dropped. onPurchaseSuccess and onEvent each build a String-keyed map and
 * send it with trackEvent using the Cocos2dx context, so the Cocos2dx activity must already exist
 * when they run.
 */
package com.norvolio.analytics.appsflyer;

import android.app.Activity;

import com.norvolio.util.LogUtil;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class AFAnalytics {
	private static String TAG = AFAnalytics.class.getName();
	/**
	 * Only onEvent reads this flag; onPurchaseSuccess sends its event whatever the value.
	 */
	private static boolean IS_ANALYTICS_ENABLE = true;

    public static void onCreate(Activity activity){
    	// This is project number of Google Cloud Console for gcm appsflyer sender
    	AppsFlyerLib.getInstance().setGCMProjectNumber("YOUR_GCM_PROJECT_NUMBER");
    	AppsFlyerLib.getInstance().startTracking(activity.getApplication(), "YOUR_APPSFLYER_DEV_KEY");
    	// Runs after startTracking, so the SDK has been started before the activity's deep-link
    	// data is passed to it.
    	AppsFlyerLib.getInstance().sendDeepLinkData(activity);

    	AppsFlyerLib.getInstance().registerConversionListener(activity, new AppsFlyerConversionListener(){
			@Override
			public void onAppOpenAttribution(Map<String, String> attributionData) {
			}

			@Override
			public void onAttributionFailure(String error) {
			}

			@Override
			public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
			}

			@Override
			public void onInstallConversionFailure(String error) {
			}

    	});
    }

    public static void onPurchaseSuccess(String productname, String iapprice, String revenue, String currency){
    	// Call trackEvent on purchase event,
    	// Or call trackEvent on pause on the activity that handles inapp purchases
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // All four values go in as the caller's strings, unconverted, under the af_ keys that the
        // af_purchase event below is sent with.
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_content_type", productname);
        eventValue.put("af_content_id", iapprice);
        eventValue.put("af_currency", currency);
        AppsFlyerLib.getInstance().trackEvent(Cocos2dxActivity.getContext(), "af_purchase", eventValue);
    }

    public void onEvent(String eventName, String kvMap){
    	if(!IS_ANALYTICS_ENABLE)
    		return;

        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Starts as an empty object so a parse failure leaves no keys, the loop adds nothing, and
        // the event is still sent with an empty map.
        JSONObject kv = new JSONObject();
        try{
        	kv = new JSONObject(kvMap);
        }catch (Exception e){
			LogUtil.e(TAG, "Parser KVMap of Event Error!", e);
		}

        Iterator<String> it = kv.keys();
        while(it.hasNext()){
        	String key = it.next();
            // optString turns every value into a string, for example {"level":3} gives the entry
            // level -> "3".
            eventValue.put(key, kv.optString(key));
        }
        AppsFlyerLib.getInstance().trackEvent(Cocos2dxActivity.getContext(), eventName, eventValue);
    }

}
