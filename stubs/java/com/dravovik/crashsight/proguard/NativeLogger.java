// Stand-in for the CrashSight SDK (relocated, closed): the native log switch.
package com.dravovik.crashsight.proguard;

public class NativeLogger {
    public static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        NativeLogger.enabled = enabled;
    }
}
