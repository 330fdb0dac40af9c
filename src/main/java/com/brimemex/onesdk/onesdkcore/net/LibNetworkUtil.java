/*
 * Lazily created, process-wide wrapper around ConnectivityManager. It reports the active network's
 * type, or -1 when there is no connected network.
 */
package com.brimemex.onesdk.onesdkcore.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network's type (ConnectivityManager.TYPE_*), or -1 when the device is offline.
 */
public final class LibNetworkUtil {
    private static LibNetworkUtil sInstance;
    private final ConnectivityManager mConnectivityManager;

    private LibNetworkUtil(Context context) {
        // The service is taken from the application context, so the singleton does not keep the
        // caller's Context itself.
        mConnectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized LibNetworkUtil getInstance(Context context) {
        // Only the first call's context is used; later calls ignore their argument.
        if (sInstance == null) {
            sInstance = new LibNetworkUtil(context);
        }
        return sInstance;
    }

    public int getNetworkType() {
        // A missing ConnectivityManager counts as offline.
        NetworkInfo info = mConnectivityManager == null ? null : mConnectivityManager.getActiveNetworkInfo();
        // A network that exists but is not yet connected also gives -1. A connected Wi-Fi network
        // gives ConnectivityManager.TYPE_WIFI, which is 1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
