/*
 * Callback for the server order. On success the channel data comes first and the order id second,
 * so argument order matters when implementing it.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * Result of the OneSDK server order: the channel data and order id for the channel pay.
 */
public interface IOneSDKChannelPay {
    void onOneSDKPayOrderSucceed(String chData, String orderId);

    void onOneSDKPayOrderFailed(int errorCode, String msg);
}
