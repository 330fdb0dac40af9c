// Stand-in for the QuickSDK host API (closed SDK): the host's error report; written to the log.
package com.quicksdk.ex;

import android.util.Log;

public final class ExCollector {
    private ExCollector() {
    }

    public static void reportError(Throwable error, ExNode node) {
        Log.e("QuickSDK", "error at " + node, error);
    }
}
