/*
 * Debug and info logging that stays silent until checkDebug finds the app debuggable. The flag is
 * one static value for the whole process.
 */
package com.dorrevik.antiaddiction.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * 日志, 仅在可调试的应用中输出
 */
public class LogUtil {
    /**
     * Stays false until checkDebug runs, so log calls made earlier are dropped.
     */
    private static boolean debug = false;

    public static void checkDebug(Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }
}
