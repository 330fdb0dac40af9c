/*
 * Reads the app id, app key and domain lists from SDKInfoSyncAPI. Each getter turns a null
 * context, an absent library or a thrown Exception into a default (0, "" or null) instead of a
 * crash. Each getter first calls isSdkMissing, which probes the class by name, before touching the
 * API. The getters pass the application context rather than the caller's context.
 */
package com.brimemex.fatigue.util;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.sdkinfosync.SDKInfoSyncAPI;

/**
 * Reads app and domain configuration through the sdkInfoSync configuration.
 */
public class SdkInfoUtil {
    public static int getAppId(Context context) {
        if (context == null || SdkInfoUtil.isSdkMissing()) {
            return 0;
        }
        try {
            String result = SDKInfoSyncAPI.getAppId(context.getApplicationContext());
            FatigueLog.logDebug("[getAppId] appId=" + result);
            // A numeric string like "1234" becomes 1234 and an empty one gives 0. A non-numeric
            // value throws NumberFormatException, which the catch below turns into 0.
            return !TextUtils.isEmpty(result) ? Integer.parseInt(result) : 0;
        } catch (Exception e) {
            FatigueLog.logError("exception=" + e.getMessage());
        }
        return 0;
    }

    public static String getAppKey(Context context) {
        if (context == null  || SdkInfoUtil.isSdkMissing()) {
            return "";
        }
        try {
            // The API's value is returned unchanged. Only a null context, an absent library or an
            // Exception become "".
            return SDKInfoSyncAPI.getAppKey(context.getApplicationContext());
        } catch (Exception e) {
            FatigueLog.logError("exception=" + e.getMessage());
        }
        return "";
    }

    public static String[] getCoreDomains(Context context) {
        if (context == null || SdkInfoUtil.isSdkMissing()) {
            return null;
        }
        try {
            final String [] result = SDKInfoSyncAPI.ConfigFile.getSDKParamArray(context.getApplicationContext(), "oneSdk", "coreDomain");
            // An empty array is reported as null, the same as a failure, so callers need only a
            // null check.
            if (result != null && result.length > 0) {
                FatigueLog.logDebug("coreDomain=" + result);
                return result;
            }
        } catch (Exception e) {
            FatigueLog.logError("exception=" + e.getMessage());
        }
        return null;
    }

    public static String[] getFatigueDomains(Context context) {
        if (context == null || SdkInfoUtil.isSdkMissing()) {
            return null;
        }
        try {
            final String [] result = SDKInfoSyncAPI.ConfigFile.getSDKParamArray(context.getApplicationContext(), "oneSdk", "fatigueDomain");
            // Same rule as getCoreDomains: an empty or absent fatigueDomain list becomes null.
            if (result != null && result.length > 0) {
                FatigueLog.logDebug("fatigueDomain=" + result);
                return result;
            }
        } catch (Exception e) {
            FatigueLog.logError("exception=" + e.getMessage());
        }
        return null;
    }

    public static String getExtensionDomain(Context context) {
        if (context == null || SdkInfoUtil.isSdkMissing()) {
            return "";
        }
        try {
            // Reads the coreDomain parameter, the same one getCoreDomains uses, and returns only
            // its first entry, e.g. [x, y] gives x. An empty or absent list gives "".
            final String [] result = SDKInfoSyncAPI.ConfigFile.getSDKParamArray(context.getApplicationContext(), "oneSdk", "coreDomain");
            if (result != null && result.length > 0) {
                final String extensionDomain = result[0];
                FatigueLog.logDebug("extensionDomain=" + extensionDomain);
                return extensionDomain;
            }
        } catch (Exception e) {
            FatigueLog.logError("exception=" + e.getMessage());
        }
        return "";
    }

    public static String getGmapiDomain(Context context) {
        if (context == null || SdkInfoUtil.isSdkMissing()) {
            return "";
        }
        try {
            final String [] result = SDKInfoSyncAPI.ConfigFile.getSDKParamArray(context.getApplicationContext(), "oneSdk", "gmapiDomain");
            // Only the first gmapiDomain entry is used. An empty or unavailable list gives "".
            if (result != null && result.length > 0) {
                final String gmapiDomain = result[0];
                FatigueLog.logDebug("gmapiDomain=" + gmapiDomain);
                return gmapiDomain;
            }
        } catch (Exception e) {
            FatigueLog.logError("exception=" + e.getMessage());
        }
        return "";
    }

    // True when the sdkInfoSync library is not on the classpath.
    private static boolean isSdkMissing() {
        try {
            // ClassNotFoundException lands in the Exception branch, and linkage failures such as
            // NoClassDefFoundError land in the Error branch. The probe is repeated on every getter
            // call.
            Class.forName("com.wellevia.sdkinfosync.SDKInfoSyncAPI");
        } catch (Exception e) {
            FatigueLog.logDebug("exception return");
            return true;
        } catch (Error e) {
            FatigueLog.logDebug("error return");
            return true;
        }
        return false;
    }
}
