/*
 * Captures the campaign parameters an app was launched with and caches them for later attribution
 * queries. onCreate must run first: it stores the activity on a lazily created singleton, reads
 * the launch intent's app-link target URL, then asks the Facebook SDK for a deferred app link.
 * Each URL found runs through three parsers in turn, all filling one map. The decoded URL and the
 * seven tracked parameters are then saved under keys with the "launch_" prefix, which the static
 * getters read back.
 */
package com.norvolio.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import bolts.AppLinks;

import com.norvolio.analytics.appsflyer.AFAnalytics;
import com.norvolio.analytics.google.GAAnalytics;
import com.norvolio.util.LogUtil;
import com.facebook.applinks.AppLinkData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppLaunchAnalytics {
	
	private static String TAG = AppLaunchAnalytics.class.getName(); 

    public static final String BUBBLEJOURNEY_AZURE_SCHEME  = "http://deeplink.example";
    
    public static final String LAUNCH_SCHEME = "bubblejourney://";

    public static final String FACEBOOK_LAUNCH_SCHEME = "https://www.facebook.com/examplepage?";

    /**
     * Prepended to every cache key written here, e.g. utm_source is stored as "launch_utm_source",
     * keeping these values apart from other keys in the same cache.
     */
    public static final String KEY_PREFIX = "launch_";

    public static final String KEY_DEEP_LINK = "deep_link";

    public static final String KEY_UTM_SOURCE="utm_source";
    public static final String KEY_UTM_CAMPAIGN="utm_campaign";
    public static final String KEY_UTM_MEDIUM="utm_medium";
    public static final String KEY_UTM_TERM="utm_term";
    public static final String KEY_UTM_CONTENT="utm_content";
    public static final String KEY_ANID="anid";
    public static final String KEY_GCLID="gclid";

	/**
	 * The order matters twice: it assigns path segments to keys in parserAppLinkWithFacebookStory,
	 * and it is the full set of keys saveUTMPairs writes, so a parameter added here is picked up
	 * by both.
	 */
	public static final String[] paramterArr = new String[]{
		KEY_UTM_SOURCE, KEY_UTM_CAMPAIGN, KEY_UTM_MEDIUM, KEY_UTM_TERM, KEY_UTM_CONTENT,
		KEY_ANID, KEY_GCLID
	};

    private static AppLaunchAnalytics sInstance = null ;

    private Activity mActivity ;

    /**
     * Created on first call and reused afterwards; the mActivity held on this instance is the
     * context the parsers' callers and the cache writes use.
     */
    public static AppLaunchAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new AppLaunchAnalytics();
        }
        return sInstance;
    }

    public static String getLaunchDeepLink(final Context aContext)
    {
        return AnalyticsCache.getFromCache(aContext, KEY_PREFIX + KEY_DEEP_LINK);
    }

    public static String getUTMSource(final Context aContext)
    {
        return AnalyticsCache.getFromCache(aContext, KEY_PREFIX + KEY_UTM_SOURCE);
    }

    public static String getUTMCampaign(final Context aContext)
    {
        return AnalyticsCache.getFromCache(aContext, KEY_PREFIX + KEY_UTM_CAMPAIGN);
    }

    public static String getUTMMedium(final Context aContext)
    {
        return AnalyticsCache.getFromCache(aContext, KEY_PREFIX + KEY_UTM_MEDIUM);
    }

    public static String getUTMTerm(final Context aContext)
    {
        return AnalyticsCache.getFromCache(aContext, KEY_PREFIX + KEY_UTM_TERM);
    }

    public static String getContent(final Context aContext)
    {
        return AnalyticsCache.getFromCache(aContext, KEY_PREFIX + KEY_UTM_CONTENT);
    }

    public static String getANID(final Context aContext)
    {
        return AnalyticsCache.getFromCache(aContext, KEY_PREFIX + KEY_ANID);
    }

    public static String getGCLID(final Context aContext)
    {
        return AnalyticsCache.getFromCache(aContext, KEY_PREFIX + KEY_GCLID);
    }

    public static void onCreate(final Activity aActivity)
    {
        AFAnalytics.onCreate(aActivity) ;
        GAAnalytics.onCreate(aActivity) ;

        // The local shadows the static field but holds the same singleton; mActivity has to be set
        // before the fetches below, which pass it to AppLinks, the Facebook SDK and the cache.
        AppLaunchAnalytics sInstance = AppLaunchAnalytics.getInstance() ;
        sInstance.mActivity = aActivity ;

        Intent intent = aActivity.getIntent() ;
        sInstance.fetchDeeplinkWithIntent(intent) ;
        
        // Runs after the intent has been handled; the deferred result arrives later in a callback
        // and, if it carries a link, writes the same cache keys again.
        sInstance.fetchDeferredAppLinkData() ;
    }

    public static void onDestroy(final Activity aActivity) {
        // Only the activity that was registered clears the reference, so a late destroy of an
        // older activity leaves a newer one in place.
        if (getInstance().mActivity == aActivity) {
            getInstance().mActivity = null;
        }
    }

    public static void onPause(final Activity aActivity) {

    }

    public static void onResume(final Activity aActivity) {


    }
	
	private void fetchDeeplinkWithIntent(final Intent aIntent) {

	      LogUtil.i(TAG, "App Link intoent Info " + aIntent.toString()) ;

	      Bundle bundle = AppLinks.getAppLinkExtras(aIntent);
	      if (bundle != null) {
	       LogUtil.i(TAG, "App Link Info " + bundle.toString()) ;
	      }

	      Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(mActivity, aIntent);
	      if (targetUrl != null) {

	          try {
        			// The three parsers each return this same map, filled in turn, and each acts
        			// only on URLs that start with its own prefix.
        			Map<String, String> param = new LinkedHashMap<String, String> ();

        			param = parserAppLink(targetUrl, param);

                    param = parserAppLinkWithFacebookStory(targetUrl, param);

                    param = parserAppLinkWithBubblejourneyAzure(targetUrl, param) ;

                    AnalyticsCache.saveToCache(mActivity, KEY_PREFIX + KEY_DEEP_LINK, URLDecoder.decode(targetUrl.toString(), "UTF-8"));

                    // Every tracked key is written even when no parser matched, so a launch link
                    // without campaign data blanks the values saved from an earlier launch.
                    saveUTMPairs(mActivity, param);
	          } catch (Exception e) {
	               // A decode failure lands here and leaves whatever was saved before it; the log
	               // after the try block still runs.
	               LogUtil.i(TAG, "App Link Target URL error");
	          }

	       LogUtil.i(TAG, "App Link Target URL: " + targetUrl.toString());
	      } else {
	       LogUtil.i(TAG, "App Link Target URL: empty");
	      }
	}

    private Map<String, String> parserAppLink(final Uri aUri, final Map<String, String> aInput) throws UnsupportedEncodingException {
    	
    	if (aUri == null) {
    		return aInput ;
    	}

    	// Found params from fb deep link
		String deepLink = URLDecoder.decode(aUri.toString(), "UTF-8");

		LogUtil.i(TAG, "AppActivity Deep Link fetchDeferredAppLinkData DeepLink: " + deepLink);
		// Pieces without "=" are skipped. For a query of fb_action_types=share&ref=ad the map gets
		// fb_action_types=share, ref=ad and utm_source=share.
		if (deepLink.startsWith(FACEBOOK_LAUNCH_SCHEME)) {
			String params = aUri.toString().substring(FACEBOOK_LAUNCH_SCHEME.length());
			String[] pairs = params.split("&");
			for (String pair : pairs) {
				int idx = pair.indexOf("=");
				if (idx < 0) {
					continue;
				}
				String key = URLDecoder.decode(pair.substring(0, idx), "UTF-8");
				String value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
				aInput.put(key, value);
                LogUtil.i(TAG, "Launch Referrer Param " + key + " = " + value);

                // fb_action_types is used as the utm source
                if (key.equalsIgnoreCase("fb_action_types") ) {
					aInput.put(KEY_UTM_SOURCE, value);
				}
			}
		}

    	return aInput ;
    }

    private Map<String, String> parserAppLinkWithFacebookStory(final Uri aUri, final Map<String, String> aInput) throws UnsupportedEncodingException {

    	if (aUri == null) {
    		return aInput ;
    	}

        // Path segments after the app scheme map to paramterArr in order
        String deepLink = URLDecoder.decode(aUri.toString(), "UTF-8");

        LogUtil.i(TAG, "AppActivity Deep Link fetchDeferredAppLinkData DeepLink: " + deepLink);
        // For LAUNCH_SCHEME followed by fb/spring/cpc the map gets utm_source=fb,
        // utm_campaign=spring and utm_medium=cpc, and the four remaining keys get empty strings;
        // segments beyond the seventh are ignored.
        if (deepLink.startsWith(LAUNCH_SCHEME)) {
            String params = aUri.toString().substring(LAUNCH_SCHEME.length());
            String[] pairs = params.split("/");
            for (int index = 0; index < paramterArr.length; index++) {
                String value = "";
	        	if (index < pairs.length) {
		        	value = URLDecoder.decode(pairs[index], "UTF-8");
	        	}

                String key = paramterArr[index];
				aInput.put(key, value);
                LogUtil.i(TAG, "Launche Deep Link " + key + " = " + value);
            }
        }

    	return aInput ;
    }

    private Map<String, String> parserAppLinkWithBubblejourneyAzure(final Uri aUri, final Map<String, String> aInput) throws UnsupportedEncodingException {

    	if (aUri == null) {
    		return aInput ;
    	}

        // Found params utm_source from web
		String deepLink = URLDecoder.decode(aUri.toString(), "UTF-8");
        
        LogUtil.i(TAG, "AppActivity parserAppLinkWithBubblejourneyAzure: " + deepLink);
		
        // Only utm_source is taken from this link, when it has one; its other query parameters
        // are ignored.
        if (deepLink.startsWith(BUBBLEJOURNEY_AZURE_SCHEME) && aUri.getQueryParameter("utm_source") != null) {
        	
        	// getQueryParameter already returns the decoded value, so no further decoding is
        	// applied here.
        	String source = aUri.getQueryParameter("utm_source");
        	
            LogUtil.i(TAG, "Launch Referrer Param " + KEY_UTM_SOURCE + " = " + source);
            aInput.put(KEY_UTM_SOURCE, source);
        }

    	return aInput ;
    }
    
	private void fetchDeferredAppLinkData() {
        // The SDK answers asynchronously, so mActivity is read when the callback runs rather than
        // now; the handler repeats the intent path's parse-and-save steps for the deferred target
        // URI.
        AppLinkData.fetchDeferredAppLinkData(mActivity,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {

                    	if (appLinkData != null) {
							try {
								Uri targetURL = appLinkData.getTargetUri();

                        		Map<String, String> param = new LinkedHashMap<String, String> ();

								param = parserAppLink(targetURL, param);

                                param = parserAppLinkWithFacebookStory(targetURL, param);

								param = parserAppLinkWithBubblejourneyAzure(targetURL, param);

                                // A null target URI makes the parsers return the map untouched but
                                // fails here on toString, and the catch below then skips
                                // saveUTMPairs.
                                AnalyticsCache.saveToCache(mActivity, KEY_PREFIX + KEY_DEEP_LINK, URLDecoder.decode(targetURL.toString(), "UTF-8"));

                                saveUTMPairs(mActivity, param);
							} catch (Exception e) {
								LogUtil.i(TAG, "AppActivity Deep Link fetchDeferredAppLinkData error");
							}
                    	}
                        LogUtil.i(TAG, "AppActivity Deep Link fetchDeferredAppLinkData: " + (appLinkData == null ? "empty" : String.valueOf(appLinkData.getTargetUri())));
                    }
                }
        );
    }

    private void saveUTMPairs(final Context aContext, final Map<String, String> aParam) {

    	try
    	{
    		// Missing keys are stored as empty strings rather than left alone, so after any saved
    		// link each of the seven launch keys reflects that link only.
    		for (String utmParam : paramterArr) {
    			String value = aParam.get(utmParam);
    			if (value != null) {
    				AnalyticsCache.saveToCache(mActivity, KEY_PREFIX + utmParam, value);
    			}
    			else {
    				AnalyticsCache.saveToCache(mActivity, KEY_PREFIX + utmParam, "");
    			}
    		}
    	} catch (Throwable e) {
    		LogUtil.e(TAG, "saveUTMPairs Error", e);
    	}
	}

}
