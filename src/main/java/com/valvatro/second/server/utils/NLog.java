/*
 * Passes tag and message to Android's Log at debug, info or error level, but only while the shared
 * static flag is on.
 */
package com.valvatro.second.server.utils;

import android.util.Log;

/**
 * Log wrapper that writes only while debugging is on (SecondApplication sets it).
 */
public class NLog {

    /**
     * Starts true, so everything is logged until setDebug(false) is called.
     */
    private static boolean debug = true;

    private NLog() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String tag, Object msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, Object msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Object msg) {
        if (debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
