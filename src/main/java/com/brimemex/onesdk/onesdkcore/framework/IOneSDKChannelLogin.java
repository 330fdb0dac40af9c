/*
 * Callback passed to loginOneSDK. Success carries the server's extra values as one JSON string;
 * failure carries a code and a message.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * Result of the OneSDK server login with a channel account.
 */
public interface IOneSDKChannelLogin {
    void onOneSDKChannelLoginSucceed(String extraOneJson);

    void onOneSDKChannelLoginFailed(int errorCode, String msg);
}
