/*
 * Reads the two block flags from PreferenceStore. Both default to false, so uploads are allowed
 * until a flag is stored as true.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;

/**
 * Whether the logger (type 1) or logx (type 2) events are blocked from upload.
 */
public class UploadSwitch {
    public static boolean isLoggerBlocked(Context context) {
        return PreferenceStore.getBoolean(context, "dfga_logger_blocked", false);
    }

    public static boolean isLogxBlocked(Context context) {
        return PreferenceStore.getBoolean(context, "dfga_logx_blocked", false);
    }
}
