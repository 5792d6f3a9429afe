/*
 * Logs, for diagnosis only, the app-link target found in the launch intent and in a deferred
 * Facebook app link when its URL starts with sInstallScheme; nothing is stored or returned. init
 * must be called with the activity, because both fetches read the static reference, which is
 * cleared as soon as they have been started.
 */
package com.norvolio.analytics;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import bolts.AppLinks;

import com.norvolio.games.candyheros.AppActivity;
import com.facebook.applinks.AppLinkData;

public class AppLinksManager {

    private final static String APPLINKS_TAG = "AppLinks";
    public static String sInstallScheme = "canderland://";
    private static AppActivity mActivity;
    
    public static void init(final AppActivity activity) {
    	Log.i(APPLINKS_TAG, "init AppLinks");
    	
    	mActivity = activity;
    	
    	// The intent must be read while mActivity is still set; the deferred request receives the
    	// activity at call time and its callback never touches mActivity, so clearing it
    	// afterwards does not affect the callback.
    	fetchDeeplink();
    	fetchDeferredAppLinkData();
    	// Both fetches have taken what they need; the activity is not kept past init.
    	mActivity = null;
    }
    
    private static void fetchDeeplink() {

        Log.i(APPLINKS_TAG, "App Link intoent Info " + mActivity.getIntent().toString()) ;

        Bundle bundle = AppLinks.getAppLinkExtras(mActivity.getIntent());
        if (bundle != null) {
            Log.i(APPLINKS_TAG, "App Link Info " + bundle.toString()) ;
        }

    	Uri targetURL = AppLinks.getTargetUrlFromInboundIntent(mActivity, mActivity.getIntent());

        if (targetURL != null) {

	          try {
            		FetchDeeplink(targetURL);
          } catch (Exception e) {
               Log.i(APPLINKS_TAG, "App Link Target URL error");
          }

            Log.i(APPLINKS_TAG, "App Link Target URL: " + targetURL.toString());
        } else {
             Log.i(APPLINKS_TAG, "App Link Target URL: empty");
        }
	}

   	private static void FetchDeeplink(final Uri aUri) {
		
   		if (aUri != null) {

	        String source = aUri.toString();
	
	        Log.i(APPLINKS_TAG, "AppActivity Deep Link fetchDeferredAppLinkData source: " + source);
	
	        if (source.startsWith(sInstallScheme)) {
	            String params = source.substring(sInstallScheme.length());
	            // A limit of two keeps everything after the first slash together: sInstallScheme
	            // followed by src/camp/x logs src as the source and camp/x as the campaign; with
	            // no slash the campaign is logged as empty.
	            String[] pairs = params.split("/", 2);
	
				Log.i(APPLINKS_TAG, "AppActivity Deep Link fetchDeferredAppLinkData source: " + pairs[0]);
	            Log.i(APPLINKS_TAG, "AppActivity Deep Link fetchDeferredAppLinkData sInstallCampaign: " + (pairs.length > 1 ? pairs[1] : ""));
	        }
   		}
	}
   	
	private static void fetchDeferredAppLinkData() {
        AppLinkData.fetchDeferredAppLinkData(mActivity,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {

                    	if (appLinkData != null) {
							try {
								Uri targetURL = appLinkData.getTargetUri();

								// A null target URI is passed through; FetchDeeplink skips it, and
								// the log below prints it as null.
								FetchDeeplink(targetURL);

							} catch (Exception e) {
								Log.i(APPLINKS_TAG, "AppActivity Deep Link fetchDeferredAppLinkData error");
							}
                    	}
                        Log.i(APPLINKS_TAG, "AppActivity Deep Link fetchDeferredAppLinkData: " + (appLinkData == null ? "empty" : String.valueOf(appLinkData.getTargetUri())));
                    }
                }
        );
    }
}
