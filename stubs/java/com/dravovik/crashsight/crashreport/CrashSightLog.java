// Stand-in for the CrashSight SDK (relocated, closed): its custom log; keeps the cache size it is given.
package com.dravovik.crashsight.crashreport;

public class CrashSightLog {
    public static volatile int cacheSize = -1;

    public static void setCache(int size) {
        cacheSize = size;
    }
}
