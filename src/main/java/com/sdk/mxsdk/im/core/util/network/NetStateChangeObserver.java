/*
 * Callback pair that the network receiver calls after each connectivity broadcast.
 */
package com.sdk.mxsdk.im.core.util.network;

public interface NetStateChangeObserver {

    void onNetConnected(NetworkType networkType);

    void onNetDisconnected();
}
