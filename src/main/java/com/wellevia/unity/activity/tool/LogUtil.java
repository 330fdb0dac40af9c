/*
 * Writes debug and error lines under one tag, but only after setDebug has been called; nothing
 * turns the flag off again.
 */
package com.wellevia.unity.activity.tool;

import android.util.Log;

/** The engine bridge's log; silent until setDebug. */
public class LogUtil {
    private static final String TAG = "ActivityUnityAgent";
    private static volatile boolean debug;

    public static void setDebug() {
        debug = true;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }
}
