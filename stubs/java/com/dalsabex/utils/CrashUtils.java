// Stand-in for the Rh channel SDK core (closed SDK): its crash handler logs an uncaught crash,
// then hands it to the handler that was there before.
package com.dalsabex.utils;

import android.content.Context;
import android.util.Log;

public final class CrashUtils {
    private static final CrashUtils INSTANCE = new CrashUtils();
    private boolean installed;

    public static CrashUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void initCrashHandler(Context context) {
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e("DalsaBex", "crash in " + thread.getName() + " (" + context.getPackageName() + ")", e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
