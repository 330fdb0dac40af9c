// Stand-in for the CrashSight SDK (relocated, closed): the crash manager's logcat buffer size (bytes).
package com.dravovik.crashsight.crashreport.crash;

public class CrashManager {
    public static volatile int logcatBufferSize;
}
