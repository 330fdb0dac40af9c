// Stand-in for the CrashSight SDK (relocated, closed): its internal log, written to the Android log.
package com.dravovik.crashsight.proguard;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "CrashSight";

    public static void printThrowable(Throwable e) {
        Log.w(TAG, e);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
