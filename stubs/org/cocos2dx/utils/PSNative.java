/*
 * Stand-in for the engine's PSNative helper: init keeps the activity the native side would use.
 */
package org.cocos2dx.utils;

import android.app.Activity;

public class PSNative {

    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }
}
