/*
 * Thin wrapper over LogUtil that keeps logging from failing the caller: every Exception and Error
 * from LogUtil is caught. The one-argument variants log under the fixed tag "FatiguePlatform".
 */
package com.brimemex.fatigue.util;

import com.brimemex.onesdk.onesdkcore.util.LogUtil;

public class FatigueLog {

    /**
     * Any failure in LogUtil.isDebug, including an Error, is treated as non-debug.
     */
    public static boolean isDebug() {
        try {
            return LogUtil.isDebug();
        } catch (Exception err) {

        } catch (Error err) {

        }
        return false;
    }

    public static void logDebug(String logStr) {
        logDebug("FatiguePlatform", logStr);
    }

    public static void logDebug(String TAG, String logStr) {
        try {
            LogUtil.d(TAG, logStr);
        } catch (Exception err) {
            err.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
    }

    public static void logError(String logStr) {
        logError("FatiguePlatform", logStr);
    }

    public static void logError(String TAG, String logStr) {
        try {
            LogUtil.e(TAG, logStr);
        } catch (Exception err) {
            err.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
    }

    /**
     * In debug mode the full stack trace goes to printStackTrace. Otherwise only the message goes
     * through logError, so a null message logs as "printExceptionLog:null".
     */
    public static void logException(Exception e) {
        if (e == null) {
            logError("printExceptionLog: exception null");
        } else {
            if (FatigueLog.isDebug()) {
                e.printStackTrace();
            } else {
                logError("printExceptionLog:" + e.getMessage());
            }
        }
    }
}
