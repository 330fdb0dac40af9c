/*
 * Asks ActivityManager afresh on every call for the device's total and available memory.
 */
package com.wellevia.activity.utils;

import android.app.ActivityManager;
import android.content.Context;

/** Device memory in bytes. */
public class MemoryUtils {

    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    /**
     * When the service is unavailable the MemoryInfo comes back unfilled, so both getters report
     * 0; a null context throws.
     */
    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }
}
