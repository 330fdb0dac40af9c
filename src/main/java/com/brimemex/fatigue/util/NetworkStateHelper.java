/*
 * Process-wide singleton that keeps the application context and reports the type of the currently
 * connected network.
 */
package com.brimemex.fatigue.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateHelper {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile NetworkStateHelper instance;
    private final Context appContext;

    private NetworkStateHelper(Context context) {
        // The application context is held, so an Activity passed in is not retained. Contexts
        // passed to later getInstance calls are ignored once the instance exists.
        appContext = context.getApplicationContext();
    }

    public static NetworkStateHelper getInstance(Context context) {
        // Checked on every call, so a null context throws even after the singleton exists.
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (instance == null) {
            synchronized (NetworkStateHelper.class) {
                if (instance == null) {
                    instance = new NetworkStateHelper(context);
                }
            }
        }
        return instance;
    }

    public int getActiveNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Returns a ConnectivityManager TYPE_* constant such as TYPE_WIFI, or -1 when there is no
        // active network or it is not connected.
        return activeNetwork != null && activeNetwork.isConnected() ? activeNetwork.getType() : -1;
    }
}
