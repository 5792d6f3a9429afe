/*
 * Wraps android.util.Log with one method per level. Every call first checks that level's flag. It
 * then logs under the caller's tag, or, when DEBUG_MODE is set, under the shared LOG_TAG so all
 * messages gather under one tag.
 */
package com.norvolio.track.util;

import android.util.Log;

public class DTLogUtil {
    /**
     * These level flags are final constants set to true, so every level currently passes its
     * check, and changing one needs a rebuild.
     */
    public static final boolean DEBUG_ENABLE = true;
    public static final boolean INFO_ENABLE = true;
    public static final boolean ERROR_ENABLE = true;
    public static final boolean WARN_ENABLE = true;

    public static final boolean VERBOSE_ENABLE = true;

    /**
     * Mutable at run time and read on every call, so changing it affects only later calls. False
     * keeps the caller-supplied tag.
     */
    public static boolean DEBUG_MODE = false;
    /**
     * Tag used in place of the caller's tag while DEBUG_MODE is true.
     */
    public static String LOG_TAG = "DataTrack";

    /**
     * Verbose output. The three-argument overload below also passes a throwable, whose stack trace
     * Log appends to the message.
     */
    public static void v(String tag, String msg) {
        if (DTLogUtil.VERBOSE_ENABLE) {
            if (DEBUG_MODE) {
                Log.v(LOG_TAG, msg);
            } else {
                Log.v(tag, msg);
            }
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (DTLogUtil.VERBOSE_ENABLE) {
            if (DEBUG_MODE) {
                Log.v(LOG_TAG, msg, tr);
            } else {
                Log.v(tag, msg, tr);
            }
        }
    }

    public static void d(String tag, String msg) {
        if (DTLogUtil.DEBUG_ENABLE) {
            if (DEBUG_MODE) {
                Log.d(LOG_TAG, msg);
            } else {
                Log.d(tag, msg);
            }
        }

    }

    public static void d(String tag, String msg, Throwable tr) {
        if (DTLogUtil.DEBUG_ENABLE) {
            if (DEBUG_MODE) {
                Log.d(LOG_TAG, msg, tr);
            } else {
                Log.d(tag, msg, tr);
            }
        }
    }

    public static void i(String tag, String msg) {
        if (DTLogUtil.INFO_ENABLE) {
            if (DEBUG_MODE) {
                Log.i(LOG_TAG, msg);
            } else {
                Log.i(tag, msg);
            }
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (DTLogUtil.INFO_ENABLE) {
            if (DEBUG_MODE) {
                Log.i(LOG_TAG, msg, tr);
            } else {
                Log.i(tag, msg, tr);
            }
        }
    }


    public static void w(String tag, String msg) {
        if (DTLogUtil.WARN_ENABLE) {
            if (DEBUG_MODE) {
                Log.w(LOG_TAG, msg);
            } else {
                Log.w(tag, msg);
            }
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (DTLogUtil.WARN_ENABLE) {
            if (DEBUG_MODE) {
                Log.w(LOG_TAG, msg, tr);
            } else {
                Log.w(tag, msg, tr);
            }
        }
    }

    /**
     * Logs only the throwable, with no message text.
     */
    public static void w(String tag, Throwable tr) {
        if (DTLogUtil.WARN_ENABLE) {
            if (DEBUG_MODE) {
                Log.w(LOG_TAG, tr);
            } else {
                Log.w(tag, tr);
            }
        }
    }

    public static void e(String tag, String msg) {
        if (DTLogUtil.ERROR_ENABLE) {
            if (DEBUG_MODE) {
                Log.e(LOG_TAG, msg);
            } else {
                Log.e(tag, msg);
            }
        }
    }

    /**
     * The upload and content classes call this form when URL encoding fails.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (DTLogUtil.ERROR_ENABLE) {
            if (DEBUG_MODE) {
                Log.e(LOG_TAG, msg, tr);
            } else {
                Log.e(tag, msg, tr);
            }
        }
    }
}
