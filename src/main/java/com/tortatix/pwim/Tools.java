/*
 * Static device probes with no state; each call reads the android.os.Build values again.
 */
package com.tortatix.pwim;

import android.os.Build;

/**
 * Device checks that the game queries: emulator detection from the build properties and 64-bit ABI
 * support.
 */
public class Tools {

    /**
     * "1" when the build properties name an emulator, else "0".
     */
    public static String IsEmulate() {
        // Any single match is enough. The goldfish and ranchu hardware names belong to the stock
        // Android emulator.
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk") || Build.MANUFACTURER.contains("Genymotion");
        // Reported as a "1"/"0" string rather than a boolean.
        return emulator ? "1" : "0";
    }

    public static boolean isSupport64bit() {
        // True when the device lists at least one 64-bit ABI, such as arm64-v8a.
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }
}
