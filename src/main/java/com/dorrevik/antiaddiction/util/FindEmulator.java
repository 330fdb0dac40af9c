/*
 * Reports whether the device looks like an emulator. It matches the build fingerprint, model,
 * manufacturer, hardware and brand/device strings against known emulator markers, and returns true
 * on the first match.
 */
package com.dorrevik.antiaddiction.util;

import android.content.Context;
import android.os.Build;

/**
 * 模拟器检测, 依据系统构建信息
 */
public class FindEmulator {

    public static boolean isEmulator(Context context) {
        // Brand and device must both start with "generic" to count, so a generic brand alone does
        // not mark a device.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("vbox")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
