/*
 * Holds one Context and a cache timeout in static fields, so all callers share them and the last
 * setter call wins.
 */
package app.context;

import android.content.Context;

public abstract class AppContextHolder {

    /**
     * Stays 120 until setCacheTimeout replaces it; no range check.
     */
    private static int cacheTimeout = 120;
    private static Context context;

    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }

    public static int getCacheTimeout() {
        return cacheTimeout;
    }

    public static Context getContext() {
        return context;
    }

    public static void setCacheTimeout(int cacheTimeout) {
        AppContextHolder.cacheTimeout = cacheTimeout;
    }
}
