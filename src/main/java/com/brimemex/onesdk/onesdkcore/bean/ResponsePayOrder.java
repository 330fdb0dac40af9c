/*
 * Read-only order id and channel data on top of the common code and message. Both are null until
 * the parser sets them.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * Pay order answer: the OneSDK order id and the channel data for the channel pay.
 */
public class ResponsePayOrder extends ResponseCommon {
    private String orderId;
    private String chData;

    public String getOrderId() {
        return orderId;
    }

    public String getChData() {
        return chData;
    }
}
