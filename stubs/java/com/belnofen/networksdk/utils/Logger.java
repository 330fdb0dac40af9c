// Stands in for the maker's closed network SDK (com.belnofen.networksdk): its log, on while in debug mode.
package com.belnofen.networksdk.utils;

import android.util.Log;

public class Logger {
    public static volatile boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static boolean isDebugMode() {
        return debug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
