/*
 * Returns the installed package's long version code as decimal text, or "0" when the package
 * lookup throws.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;

/**
 * The app's version code as text, "0" when unknown.
 */
public class AppUtils {
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
        } catch (Exception e) {
            return "0";
        }
    }
}
