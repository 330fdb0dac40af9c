/*
 * Sends bridge messages to Logcat under one shared tag. Each call asks OneSDKManagerAPI for the
 * current debug flag, so a change to that flag takes effect on the next log call.
 */
package com.brimemex.onesdk.bridge.utils;

import android.util.Log;

import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;

/**
 * 桥接层日志封装，仅在调试模式下输出
 */
public class OneBridgeLog {

    private static final String TAG = "--OneBridgeLog--";

    public static void e(String message) {
        if(isDebug()) {
            Log.e(TAG, message);
        }
    }

    public static void d(String message) {
        if(isDebug()) {
            Log.d(TAG, message);
        }
    }

    private static boolean isDebug() {
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkIsDebug();
    }

}
