/*
 * Gates android.util.Log calls behind a master DEBUG_ENABLE switch and per-level constants. As
 * set, only debug and info lines print; verbose, warn and error calls do nothing. CommonUtil logs
 * through this class.
 */
package com.norvolio.util;

import android.util.Log;

public class LogUtil {

    /**
     * These are final constants, so changing them needs a rebuild. Setting DEBUG_ENABLE to false
     * silences every method, whatever the level flags say.
     */
    public static final boolean DEBUG_ENABLE   = true;
    public static final boolean ERROR_ENABLE   = false;
    public static final boolean WARN_ENABLE    = false;
    public static final boolean INFO_ENABLE    = true;
    public static final boolean VERBOSE_ENABLE = false;

    /**
     * VERBOSE_ENABLE is false, so both v overloads print nothing.
     */
    public static void v(String tag, String msg) {
        if (!DEBUG_ENABLE) {
            return;
        }

        if (VERBOSE_ENABLE) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (!DEBUG_ENABLE) {
            return;
        }

        if (VERBOSE_ENABLE) {
            Log.v(tag, msg, tr);
        }
    }

    /**
     * Both checks read DEBUG_ENABLE, so debug output depends on the master switch alone.
     */
    public static void d(String tag, String msg) {
        if (!DEBUG_ENABLE) {
            return;
        }

        if (DEBUG_ENABLE) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (!DEBUG_ENABLE) {
            return;
        }

        if (DEBUG_ENABLE) {
            Log.d(tag, msg, tr);
        }
    }

    /**
     * Info is the only level besides debug that prints, so CommonUtil's referrer message appears.
     */
    public static void i(String tag, String msg) {
        if (!DEBUG_ENABLE) {
            return;
        }
        if (INFO_ENABLE) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (!DEBUG_ENABLE) {
            return;
        }
        if (INFO_ENABLE) {
            Log.i(tag, msg, tr);
        }
    }

    /**
     * With WARN_ENABLE false, all three w overloads return without logging.
     */
    public static void w(String tag, String msg) {
        if (!DEBUG_ENABLE) {
            return;
        }

        if (WARN_ENABLE) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (!DEBUG_ENABLE) {
            return;
        }

        if (WARN_ENABLE) {
            Log.w(tag, msg, tr);
        }
    }

    public static void w(String tag, Throwable tr) {
        if (!DEBUG_ENABLE) {
            return;
        }

        if (WARN_ENABLE) {
            Log.w(tag, tr);
        }
    }

    /**
     * ERROR_ENABLE is false, so errors logged through this class are not printed, unlike
     * AELogUtil.e, which always prints.
     */
    public static void e(String tag, String msg) {
        if (!DEBUG_ENABLE) {
            return;
        }

        if (ERROR_ENABLE) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (!DEBUG_ENABLE) {
            return;
        }

        if (ERROR_ENABLE) {
            Log.e(tag, msg, tr);
        }
    }
}
