/*
 * Reads the app label through the package manager, turning a null label into an empty string.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The app's label as the launcher shows it.
 */
public final class AppInfoUtil {

    private AppInfoUtil() {
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        // Callers never get null back.
        return label == null ? "" : label.toString();
    }
}
