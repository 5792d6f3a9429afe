/*
 * Static wrappers over android.util.Log that forward the tag, message and optional throwable
 * unchanged, but only at levels whose flag below is true. As the flags are set, error, warn and
 * info messages reach logcat, while debug and verbose calls do nothing.
 */
package com.norvolio.ad.utils;

import android.util.Log;

public class AEAdLogUtil {

    public static String LOG_TAG = "AEADS";

    /**
     * These flags are static final constants, so each guard is a compile-time constant and a false
     * flag turns its Log call into code that never runs.
     */
    public final static boolean ERROR_ENABLE = true;
    public final static boolean WARN_ENABLE = true;
    public final static boolean INFO_ENABLE = true;
    /**
     * With DEBUG_ENABLE and VERBOSE_ENABLE false, every d() and v() call returns without logging.
     */
    public final static boolean DEBUG_ENABLE = false;
    public final static boolean VERBOSE_ENABLE = false;

    public static boolean DEBUG_MODE = false;

    public static void i(String tag, String msg) {
        if (INFO_ENABLE) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable thr) {
        if (INFO_ENABLE) {
            Log.i(tag, msg, thr);
        }
    }

    public static void w(String tag, String msg) {
        if (WARN_ENABLE) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable thr) {
        if (WARN_ENABLE) {
            Log.w(tag, msg, thr);
        }
    }

    /**
     * Logs only the throwable's details, with no message text.
     */
    public static void w(String tag, Throwable thr) {
        if (WARN_ENABLE) {
            Log.w(tag, thr);
        }
    }

    public static void e(String tag, String msg) {
        if (ERROR_ENABLE) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable thr) {
        if (ERROR_ENABLE) {
            Log.e(tag, msg, thr);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG_ENABLE) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable thr) {
        if (DEBUG_ENABLE) {
            Log.d(tag, msg, thr);
        }
    }

    public static void v(String tag, String msg) {
        if (VERBOSE_ENABLE) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable thr) {
        if (VERBOSE_ENABLE) {
            Log.v(tag, msg, thr);
        }
    }
}
