/*
 * Logs errors under the tag OkHttp only when the static debug flag is true.
 */
package com.nortato.okhttp.utils;

import android.util.Log;

/**
 * Log输出
 */

public class L {
    private static boolean debug = false;

    public static void e(String msg) {
        if (debug)
            Log.e("OkHttp", msg);
    }
}
