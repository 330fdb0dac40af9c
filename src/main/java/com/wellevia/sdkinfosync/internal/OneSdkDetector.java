/*
 * Detects at run time which SDKs are present and caches the outcome. isOneSdkAvailable checks for
 * the OneSDK manager class, then the OneSDK channel class, then the global SDK class and a marker
 * entry in the installed APK. It stores the verdict for the life of the process. isConfigLoaded
 * forwards to the asset config loader under the same class lock.
 */
package com.wellevia.sdkinfosync.internal;

import android.content.Context;

import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class OneSdkDetector {

    /**
     * Null until the first check, then the cached verdict; whichever Context arrives first decides
     * it.
     */
    private static AtomicBoolean onesdkPresent;

    /**
     * Without the manager class, the answer is false. With it, the channel class alone makes it
     * true. Otherwise, if the global SDK class is present, the APK marker entry decides. If
     * neither class is present, the answer is true.
     */
    static synchronized boolean isOneSdkAvailable(Context context) {
        if (onesdkPresent == null) {
            onesdkPresent = new AtomicBoolean(false);
            boolean hasOneSdkManager = hasOneSdkManager();
            if (hasOneSdkManager) {
                if (hasOneSdkChannel()) {
                    onesdkPresent.set(true);
                } else if (hasGlobalSdk()) {
                    if (hasChannelEntry(context)) {
                        onesdkPresent.set(true);
                    } else {
                        onesdkPresent.set(false);
                    }
                } else {
                    onesdkPresent.set(true);
                }
            } else {
                onesdkPresent.set(false);
            }
        }
        return onesdkPresent.get();
    }

    /**
     * Shares the class lock with isOneSdkAvailable, so the two never run concurrently.
     */
    static synchronized boolean isConfigLoaded(Context context) {
        return AssetConfigLoader.loadConfig(context);
    }

    /**
     * A ClassNotFoundException counts as absent; when the class is found, Class.forName also
     * initializes it.
     */
    private static boolean hasOneSdkManager() {
        try {
            Class.forName("com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean hasOneSdkChannel() {
        try {
            Class.forName("com.brimemex.onesdk.onesdkcommon.onesdkchannel.OneSDKChannel");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean hasGlobalSdk() {
        try {
            Class.forName("com.wellevia.global.core.GlobalSDKUIPlatform");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean hasChannelEntry(Context context) {
        try {
            // Opens the installed APK as a zip and scans entry names for the marker file; any
            // exception while opening or scanning counts as absent.
            ZipFile file = new ZipFile(context.getApplicationInfo().publicSourceDir);
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String name = zipEntry.toString();
                if (name.equals("wellevia/sdk/ver_onesdk_channel.txt")) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

}
