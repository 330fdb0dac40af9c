/*
 * A single mutable field holding the order id, which stays null until setOrderId is called.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * The OneSDK order id of the order being paid.
 */
public class OneSDKOrderInfo {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
