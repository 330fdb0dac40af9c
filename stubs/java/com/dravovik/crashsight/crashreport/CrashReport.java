// Stand-in for the CrashSight SDK (relocated, closed): its crash report front; keeps the debug switch it is given.
package com.dravovik.crashsight.crashreport;

public class CrashReport {
    public static volatile boolean debug;

    public static void setDebug(boolean debug) {
        CrashReport.debug = debug;
    }
}
