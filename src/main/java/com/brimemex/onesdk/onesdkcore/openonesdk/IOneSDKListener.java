/*
 * Callback type taken as varargs by onesdkCommonCallFunction, so one call can carry several
 * listeners.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * Result of a channel common function: a code and the data the channel returns.
 */
public interface IOneSDKListener {
    void onOneSDKListenerCallBack(int code, String data);
}
