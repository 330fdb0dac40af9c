/*
 * Static converter that copies a purchase record field by field into a new order on each call.
 */
package com.brimemex.onesdk.onesdkcore.param;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKPurchaseInfo;

/**
 * Turns the game's purchase into an order; the fields a purchase lacks are filled by the caller.
 */
public final class Purchase2PayParams {

    private Purchase2PayParams() {
    }

    /** Null when there is no purchase. */
    public static OneSDKOrderParams convert(OneSDKPurchaseInfo purchaseInfo) {
        if (purchaseInfo == null) {
            return null;
        }
        OneSDKOrderParams order = new OneSDKOrderParams();
        // Most fields share a name; the purchase's order id, product price and game server id and
        // name go to the order's number, price and server fields.
        order.setOrderNum(purchaseInfo.getOrderId());
        order.setPrice(purchaseInfo.getProductPrice());
        order.setProductName(purchaseInfo.getProductName());
        order.setServerId(purchaseInfo.getGameServerId());
        order.setServerName(purchaseInfo.getGameServerName());
        order.setRoleId(purchaseInfo.getRoleId());
        order.setRoleName(purchaseInfo.getRoleName());
        order.setProductId(purchaseInfo.getProductId());
        order.setProductCount(purchaseInfo.getProductCount());
        // Ext is copied as is, so a DefaultOrderParams over this order later returns it as the
        // extra game value.
        order.setExt(purchaseInfo.getExt());
        return order;
    }
}
