/*
 * Gson-mapped purchase request whose ten fields are copied one-to-one onto OneSDKPurchaseInfo by
 * convert2OneModel. The fields are public and are also exposed through getters. Price, server id
 * and count are ints, so they hold 0 when the JSON omits them, while missing strings stay null.
 */
package com.brimemex.onesdk.bridge.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.onesdk.bridge.utils.OneBridgeLog;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKPurchaseInfo;

public class PayParam {
    @SerializedName("orderId")
    @Expose
    public String orderId;
    /**
     * This is an int, so a fractional price from the JSON cannot be carried in this field.
     */
    @SerializedName("productPrice")
    @Expose
    public int productPrice;
    @SerializedName("productName")
    @Expose
    public String productName;
    @SerializedName("gameServerId")
    @Expose
    public int gameServerId;
    @SerializedName("gameServerName")
    @Expose
    public String gameServerName;
    @SerializedName("roleId")
    @Expose
    public String roleId;
    @SerializedName("roleName")
    @Expose
    public String roleName;
    @SerializedName("productId")
    @Expose
    public String productId;
    @SerializedName("productCount")
    @Expose
    public int productCount;
    @SerializedName("ext")
    @Expose
    public String ext;

    public String getOrderId() {
        return orderId;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public String getProductName() {
        return productName;
    }

    public int getGameServerId() {
        return gameServerId;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getProductId() {
        return productId;
    }

    public int getProductCount() {
        return productCount;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Never returns null. A null input logs an error and yields an empty OneSDKPurchaseInfo,
     * whereas CommonParam returns null in the same case.
     */
    public static OneSDKPurchaseInfo convert2OneModel(PayParam payParam) {
        OneSDKPurchaseInfo oneSDKPurchaseInfo = new OneSDKPurchaseInfo();
        if (payParam == null) {
            OneBridgeLog.e("convert2OneModel payParam null!");
            return oneSDKPurchaseInfo;
        }

        // Every field is copied unchanged, including null strings and zero ints, and no validation
        // happens here.
        oneSDKPurchaseInfo.setOrderId(payParam.getOrderId());
        oneSDKPurchaseInfo.setProductPrice(payParam.getProductPrice());
        oneSDKPurchaseInfo.setProductName(payParam.getProductName());
        oneSDKPurchaseInfo.setGameServerId(payParam.getGameServerId());
        oneSDKPurchaseInfo.setGameServerName(payParam.getGameServerName());
        oneSDKPurchaseInfo.setRoleId(payParam.getRoleId());
        oneSDKPurchaseInfo.setRoleName(payParam.getRoleName());
        oneSDKPurchaseInfo.setProductId(payParam.getProductId());
        oneSDKPurchaseInfo.setProductCount(payParam.getProductCount());
        oneSDKPurchaseInfo.setExt(payParam.getExt());
        return oneSDKPurchaseInfo;
    }
}
