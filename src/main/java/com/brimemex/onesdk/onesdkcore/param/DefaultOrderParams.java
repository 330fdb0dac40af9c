/*
 * Adapts a game order to BaseOrderParams by forwarding each field to the wrapped order at read
 * time, so later changes to that order still show through.
 */
package com.brimemex.onesdk.onesdkcore.param;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;

import java.util.HashMap;

/**
 * Order values taken as they are from the game's order, for channels that give none of their own.
 */
public class DefaultOrderParams extends BaseOrderParams {
    /**
     * A null order makes every getter throw NullPointerException when it is first read.
     */
    private final OneSDKOrderParams mOrder;

    public DefaultOrderParams(OneSDKOrderParams orderParams) {
        mOrder = orderParams;
    }

    @Override
    public String initOrderNum() {
        return mOrder.getOrderNum();
    }

    @Override
    public int initPrice() {
        return mOrder.getPrice();
    }

    @Override
    public int initServerId() {
        return mOrder.getServerId();
    }

    @Override
    public String initProductId() {
        return mOrder.getProductId();
    }

    @Override
    public String initProductName() {
        return mOrder.getProductName();
    }

    @Override
    public String initExtraGame() {
        // The order's free-form ext becomes the extra game value.
        return mOrder.getExt();
    }

    @Override
    protected HashMap<String, String> initExtraParams(HashMap<String, String> baseHashMap) {
        // No extras: the fresh empty map goes back unchanged.
        return baseHashMap;
    }
}
