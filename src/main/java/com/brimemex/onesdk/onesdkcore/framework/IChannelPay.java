/*
 * Callback given to onPayImpl with four outcomes. Only failure carries an error code; the unknown
 * outcome carries just a message.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * The channel's pay result.
 */
public interface IChannelPay {
    void onCommonChannelPaySucceed();

    void onCommonChannelPayFail(int errorCode, String msg);

    void onCommonChannelPayCancelled();

    void onCommonChannelPayUnknow(String msg);
}
