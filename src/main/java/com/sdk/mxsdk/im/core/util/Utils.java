/*
 * Static checks the SDK runs against the platform: whether developer logging is on for the device,
 * whether the caller is on the main thread, and whether this is the app's main process. None keeps
 * state; each call reads the platform again.
 */
package com.sdk.mxsdk.im.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.util.List;

public class Utils {

    /**
     * Development mode is switched on for a device with `adb shell setprop log.tag.MXSDK VERBOSE`.
     */
    public static boolean isDevelopMode() {
        return Log.isLoggable("MXSDK", Log.VERBOSE);
    }

    public static boolean isMainThread() {
        // True only on the thread that owns the main looper; a background thread with no looper
        // gets null here, so the result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The main process is the one named after the package.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or process list counts as not the main process rather than
        // throwing.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Matches by this process's pid; a secondary process named like package:suffix fails
            // the equals check and gives false.
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
