/*
 * Thin wrapper over Android's Log that uses DfgaSDK as the default tag.
 */
package com.wellevia.dfga.sdk.utils;

import android.util.Log;

/**
 * The SDK's log, under the tag DfgaSDK unless one is given.
 */
public class Logger {
    public static void d(String msg) {
        d("DfgaSDK", msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Errors always use the default tag.
     */
    public static void e(String msg) {
        Log.e("DfgaSDK", msg);
    }
}
