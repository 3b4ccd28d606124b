/*
 * Sends debug, error, info, verbose and warn messages on to android.util.Log, but only while one
 * static switch is on. setCanLog changes that switch for every later call in the process.
 */
package com.nortato.utils;

import android.util.Log;

import com.nortato.config.LaunchConfig;

/**
 * 日志工具，setCanLog(false) 后不输出
 */
public class BOCLFLogUtil {
    /**
     * Starts from the launch config and is read on every call, so a change made through setCanLog
     * takes effect at once.
     */
    private static boolean canLog = LaunchConfig.ENABLE_LOG;

    public static void setCanLog(boolean canLog) {
        BOCLFLogUtil.canLog = canLog;
    }

    // Log rejects a null message, e.g. from an exception without one.
    public static void d(String tag, String msg) {
        if (canLog)
            Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (canLog)
            Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (canLog)
            Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (canLog)
            Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (canLog)
            Log.w(tag, String.valueOf(msg));
    }
}
