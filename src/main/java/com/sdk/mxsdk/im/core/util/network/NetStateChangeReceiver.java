/*
 * One static receiver instance is registered at most once against a context, and observers sit in
 * one static list shared by all callers. All static state is guarded by the class lock. Each
 * broadcast copies the list under that lock, then tells every observer either that the device is
 * connected, with a classified network type, or that it is disconnected. Observers may be added
 * before or after registerReceiver, but they hear nothing until the receiver is registered.
 */
package com.sdk.mxsdk.im.core.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches CONNECTIVITY_ACTION and tells every registered observer whether the device is connected
 * and over which network.
 */
public class NetStateChangeReceiver extends BroadcastReceiver {

    private static final NetStateChangeReceiver sReceiver = new NetStateChangeReceiver();
    private static final List<NetStateChangeObserver> sObservers = new ArrayList<>();
    /**
     * Stops a second registerReceiver from registering the same instance twice. It also stops
     * unRegisterReceiver from unregistering an instance that was never registered, which the
     * platform rejects with an exception.
     */
    private static boolean sRegistered = false;

    public static synchronized void registerReceiver(Context context) {
        if (sRegistered || context == null) return;
        context.registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        sRegistered = true;
    }

    public static synchronized void unRegisterReceiver(Context context) {
        if (!sRegistered || context == null) return;
        context.unregisterReceiver(sReceiver);
        sRegistered = false;
    }

    public static synchronized void registerObserver(NetStateChangeObserver observer) {
        // Null and duplicate observers are ignored, so each observer is called once per broadcast.
        if (observer != null && !sObservers.contains(observer)) sObservers.add(observer);
    }

    public static synchronized void unRegisterObserver(NetStateChangeObserver observer) {
        sObservers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) return;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        List<NetStateChangeObserver> observers;
        synchronized (NetStateChangeReceiver.class) {
            // Copying under the lock lets an observer register or unregister from inside its
            // callback without disturbing the loop below.
            observers = new ArrayList<>(sObservers);
        }
        for (NetStateChangeObserver observer : observers) {
            // No active network, or one that is not yet connected, is reported as a disconnect.
            if (info != null && info.isConnected()) {
                observer.onNetConnected(getNetworkType(info));
            } else {
                observer.onNetDisconnected();
            }
        }
    }

    private static NetworkType getNetworkType(NetworkInfo info) {
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NetworkType.NETWORK_WIFI;
        // Non-mobile types other than Wi-Fi, such as ethernet, fall to unknown. Only mobile
        // networks are graded by subtype: LTE gives 4G, and an HSPA subtype falls to the default,
        // NETWORK_MOBILE.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return NetworkType.NETWORK_UNKNOWN;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetworkType.NETWORK_4G;
            default:
                return NetworkType.NETWORK_MOBILE;
        }
    }
}
