/*
 * Wraps AELogUtil with a debug-mode switch. While DEBUG_MODE is false, verbose and debug calls are
 * dropped. Info, warn and error calls still go out in that case, but under LOG_TAG instead of the
 * caller's tag. Setting DEBUG_MODE to true lets every level through with the caller's own tag,
 * subject to the per-level flags.
 */
package com.norvolio.util;

/**
 * It is a AEAccount Log Utility for your project, you 
 * can define DEBUG_MODE for working in debug mode or 
 * not work in debug mode. Whether you work under debug
 * mode or not, all of printed log information will be 
 * able to print out in diffirent levels with class-tag
 * log-level between [VERBOSE, ERROR].
 */
public class AEAcccountLogUtil
{
    /**
     * Unlike the other level flags this one is not final, so debug output can be turned off at
     * runtime even in debug mode.
     */
    public static boolean DEBUG_ENABLE          = true;
    
    /**
     * Mutable global read on every call; it defaults to false, so by default v and d print
     * nothing.
     */
    public static boolean  DEBUG_MODE           = false;
    public static String  LOG_TAG               = "AEAccount";

    public static final boolean ERROR_ENABLE    = true;
    public static final boolean WARN_ENABLE     = true;
    public static final boolean INFO_ENABLE     = true;
    public static final boolean VERBOSE_ENABLE  = true;
    
    /**
     * The verbose and debug methods return before touching the tag, so they never fall back to
     * LOG_TAG.
     */
    public static void v(String tag, String msg)
    {
        if (!DEBUG_MODE)
        {
            return;
        }

        if (VERBOSE_ENABLE)
        {
            AELogUtil.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr)
    {
        if (!DEBUG_MODE)
        {
            return;
        }

        if (VERBOSE_ENABLE)
        {
            AELogUtil.v(tag, msg, tr);
        }
    }

    public static void d(String tag, String msg)
    {
        if (!DEBUG_MODE)
        {
            return;
        }

        if (DEBUG_ENABLE)
        {
            AELogUtil.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr)
    {
        if (!DEBUG_MODE)
        {
            return;
        }

        if (DEBUG_ENABLE)
        {
            AELogUtil.d(tag, msg, tr);
        }
    }

    /**
     * Reassigning the parameter only changes the local copy; for example i("Login", "ok") with
     * DEBUG_MODE false logs "ok" under "AEAccount".
     */
    public static void i(String tag, String msg)
    {
        if(!DEBUG_MODE)
        {
            tag = LOG_TAG;
        }
        
        if (INFO_ENABLE)
        {
            AELogUtil.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr)
    {
        if(!DEBUG_MODE)
        {
            tag = LOG_TAG;
        }
        
        if (INFO_ENABLE)
        {
            AELogUtil.i(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg)
    {
        if(!DEBUG_MODE)
        {
            tag = LOG_TAG;
        }
        
        if (WARN_ENABLE)
        {
            AELogUtil.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr)
    {
        if(!DEBUG_MODE)
        {
            tag = LOG_TAG;
        }
        
        if (WARN_ENABLE)
        {
            AELogUtil.w(tag, msg, tr);
        }
    }

    /**
     * Logs only the throwable, with no message text.
     */
    public static void w(String tag, Throwable tr)
    {
        if(!DEBUG_MODE)
        {
            tag = LOG_TAG;
        }
        
        if (WARN_ENABLE)
        {
            AELogUtil.w(tag, tr);
        }
    }

    public static void e(String tag, String msg)
    {
        if(!DEBUG_MODE)
        {
            tag = LOG_TAG;
        }
        
        if (ERROR_ENABLE)
        {
            AELogUtil.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr)
    {
        if(!DEBUG_MODE)
        {
            tag = LOG_TAG;
        }
        
        if (ERROR_ENABLE)
        {
            AELogUtil.e(tag, msg, tr);
        }
    }    
}
