// Stand-in for the QuickSDK host API (closed SDK): prints an error's stack trace to the log.
package com.quicksdk.ex;

import android.util.Log;

public final class ExUtils {
    private ExUtils() {
    }

    public static void printThrowableInfo(Throwable throwable) {
        Log.e("QuickSDK", Log.getStackTraceString(throwable));
    }
}
