/*
 * Holds the game activity and an application context in static fields. getAppContext prefers the
 * context set with setAppContext, falls back to the game activity's application context, and gives
 * null when neither is set.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import android.app.Activity;
import android.content.Context;

/**
 * The game activity the SDK works on, and the application context for settings read before it.
 */
public final class OneSDKContext {
    private static Activity sGameActivity;
    private static Context sAppContext;

    private OneSDKContext() {
    }

    public static Activity getGameActivity() {
        return sGameActivity;
    }

    /**
     * Package-private, so set from this package, by OneSDKManagerAPI.initOneSDKAPI.
     */
    static void setGameActivity(Activity activity) {
        sGameActivity = activity;
    }

    public static Context getAppContext() {
        return sAppContext != null ? sAppContext
                : sGameActivity != null ? sGameActivity.getApplicationContext() : null;
    }

    public static void setAppContext(Context context) {
        // Keeps the application context when there is one, so no activity is held here; the
        // argument must not be null.
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
