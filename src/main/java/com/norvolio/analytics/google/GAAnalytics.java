/*
 * Google Analytics lifecycle hooks whose bodies are empty, so calling onCreate, onResume or
 * onPause has no effect; mTracker is never assigned here.
 */
package com.norvolio.analytics.google;

import android.app.Activity;

import com.norvolio.analytics.facebook.FBAnalytics;
import com.google.android.gms.analytics.Tracker;

public class GAAnalytics {
    private static final String TAG = FBAnalytics.class.getName();
    private static Tracker  mTracker;

    public static void onCreate(Activity context){
    }

    public static void onResume(Activity context){
    }

    public static void onPause(Activity context){
    }

}
