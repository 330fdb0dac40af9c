/*
 * A plain mutable bean of what the game sends to buy: order id, price, product, server, role,
 * count and an extra string, with no checks of its own. Its fields cover part of OneSDKOrderParams
 * under other names, such as orderId, productPrice and gameServerId.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * A purchase as the game describes it (price in fen).
 */
public class OneSDKPurchaseInfo {
    private String orderId;
    /**
     * In fen, so 100 is one yuan; no unit conversion happens here.
     */
    private int productPrice;
    private String productName;
    private int gameServerId;
    private String gameServerName;
    private String roleId;
    private String roleName;
    private String productId;
    /**
     * Nothing in this class rejects zero or negative counts or prices.
     */
    private int productCount;
    /**
     * Free text carried with the purchase; this class does not read it.
     */
    private String ext;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(int gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
