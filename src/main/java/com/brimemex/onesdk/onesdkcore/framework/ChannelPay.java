/*
 * Package-private base for the result adapter of a single pay. It adds the server order callbacks
 * to IChannelPay's channel results. setOrderId is package-private, so only framework code supplies
 * the id.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * Pay result adapter of one pay: the server order result and, once the order id is known, the
 * channel's result.
 */
abstract class ChannelPay implements IChannelPay {

    abstract void setOrderId(String orderId);

    public abstract void onOneSDKPayOrderFailed(int errorCode, String msg);

    public abstract void onOneSDKPayOrderSucceed();
}
