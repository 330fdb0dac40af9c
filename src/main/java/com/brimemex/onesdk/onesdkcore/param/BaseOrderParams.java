/*
 * Abstract source of the order fields sent to the server; every getter calls its init counterpart
 * on each read, so the subclass computes values anew each time and nothing is cached.
 */
package com.brimemex.onesdk.onesdkcore.param;

import java.util.HashMap;

/**
 * The order values the channel sends to the OneSDK server order, plus the channel's extra values.
 */
public abstract class BaseOrderParams {

    public abstract String initOrderNum();

    public abstract int initPrice();

    public abstract int initServerId();

    public abstract String initProductId();

    public abstract String initProductName();

    public abstract String initExtraGame();

    /**
     * Receives a fresh empty map from getExtraParams; an implementation adds its extras and
     * returns a map, which may be that same one.
     */
    protected abstract HashMap<String, String> initExtraParams(HashMap<String, String> baseHashMap);

    public String getOrderNum() {
        return initOrderNum();
    }

    public int getPrice() {
        return initPrice();
    }

    public int getServerId() {
        return initServerId();
    }

    public String getProductId() {
        return initProductId();
    }

    public String getProductName() {
        return initProductName();
    }

    public String getExtraGame() {
        return initExtraGame();
    }

    public HashMap<String, String> getExtraParams() {
        return initExtraParams(new HashMap<String, String>());
    }
}
