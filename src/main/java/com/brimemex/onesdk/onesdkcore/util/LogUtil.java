/*
 * Process-wide log gate: setDebug writes a volatile flag that d and w check on every call, so a
 * change on one thread is seen by later calls on others.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.util.Log;

/**
 * SDK log switch: debug and warning lines are written only while debug is on, errors always.
 */
public final class LogUtil {
    private static volatile boolean sDebug;

    private LogUtil() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            // A null message is logged as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
