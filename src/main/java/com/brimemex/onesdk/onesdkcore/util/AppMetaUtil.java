/*
 * Static readers for manifest meta-data values; each call fetches the application info anew
 * through one shared lookup that yields null for a null context, an unknown package, a missing
 * bundle or a missing key.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the OneSDK app id and key from the manifest's application meta-data
 * (ONESDK_APPID, ONESDK_APPKEY, ONESDK_DEBUG). Missing values give 0 and "".
 */
public final class AppMetaUtil {
    private static final String META_APP_ID = "ONESDK_APPID";
    private static final String META_APP_KEY = "ONESDK_APPKEY";
    private static final String META_DEBUG = "ONESDK_DEBUG";

    private AppMetaUtil() {
    }

    public static int getAppId(Context context) {
        Object value = getMeta(context, META_APP_ID);
        try {
            // Values may arrive as Integer or String, so both go through text; " 42 " parses to 42
            // after trim, while "abc" logs an error and gives 0.
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            LogUtil.e("OneSDKMeta", META_APP_ID + " is not a number: " + value);
            return 0;
        }
    }

    public static String getAppKey(Context context) {
        Object value = getMeta(context, META_APP_KEY);
        // A non-string value is turned into its text form.
        return value == null ? "" : String.valueOf(value);
    }

    /** ONESDK_DEBUG: turns the SDK log on. */
    public static boolean isDebug(Context context) {
        Object value = getMeta(context, META_DEBUG);
        // Only a value whose text is "true", ignoring case, turns debug on; a manifest boolean
        // true gives that same text.
        return value != null && Boolean.parseBoolean(String.valueOf(value));
    }

    private static Object getMeta(Context context, String name) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? null : meta.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
