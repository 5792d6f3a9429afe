/*
 * Forwards each call straight to android.util.Log at the matching level, gated only by the
 * per-level constants, all of which are true. AEAcccountLogUtil and the other helpers route their
 * output through here.
 */
package com.norvolio.util;

import android.util.Log;

/**
 * It is a Log Utility for your project. All of printed
 * log information will be able to print out in diffirent
 * levels with class-tag log-level between [VERBOSE, ERROR].
 *
 */
public class AELogUtil
{

    /**
     * If working in DEBUG MODE
     */
    public static boolean DEBUG_MODE = false;

    public static String LOG_TAG = "DataTrack";

    /**
     * These are compile-time constants, all true, so every level prints. Changing one needs a
     * rebuild and silences that level for every caller, including AEAcccountLogUtil.
     */
    public static final boolean DEBUG_ENABLE   = true;
    public static final boolean ERROR_ENABLE   = true;
    public static final boolean WARN_ENABLE    = true;
    public static final boolean INFO_ENABLE    = true;
    public static final boolean VERBOSE_ENABLE = true;

    public static void v(String tag, String msg)
    {
        if (VERBOSE_ENABLE)
        {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr)
    {
        if (VERBOSE_ENABLE)
        {
            Log.v(tag, msg, tr);
        }
    }

    /**
     * Debug output here has no debug-mode switch; AEAcccountLogUtil drops its d calls itself
     * before reaching this method.
     */
    public static void d(String tag, String msg)
    {
        if (DEBUG_ENABLE)
        {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr)
    {
        if (DEBUG_ENABLE)
        {
            Log.d(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg)
    {
        if (INFO_ENABLE)
        {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr)
    {
        if (INFO_ENABLE)
        {
            Log.i(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg)
    {
        if (WARN_ENABLE)
        {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr)
    {
        if (WARN_ENABLE)
        {
            Log.w(tag, msg, tr);
        }
    }

    /**
     * Logs only the throwable and its stack trace, with no message text.
     */
    public static void w(String tag, Throwable tr)
    {
        if (WARN_ENABLE)
        {
            Log.w(tag, tr);
        }
    }

    public static void e(String tag, String msg)
    {
        if (ERROR_ENABLE)
        {
            Log.e(tag, msg);
        }
    }

    /**
     * Passing the throwable lets Log append its stack trace after the message.
     */
    public static void e(String tag, String msg, Throwable tr)
    {
        if (ERROR_ENABLE)
        {
            Log.e(tag, msg, tr);
        }
    }    
}
