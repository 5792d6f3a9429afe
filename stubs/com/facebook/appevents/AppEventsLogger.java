/*
 * Stand-in for the Facebook SDK's AppEventsLogger: there is no Facebook server here, so each
 * event is logged (tag "AppEventsLogger") with its name and parameters.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        TreeMap<String, Object> values = new TreeMap<String, Object>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                values.put(key, parameters.get(key));
            }
        }
        Log.i("AppEventsLogger", eventName + " " + values);
    }
}
