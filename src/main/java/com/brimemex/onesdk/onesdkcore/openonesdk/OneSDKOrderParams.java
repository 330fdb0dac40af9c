/*
 * A mutable order bean. Most fields have a getter and a setter, but exchange rate, company,
 * currency name and app name only have setters, so no method here reads them back. validateParams
 * is the only check, and it covers just four fields.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

import android.text.TextUtils;

/**
 * A pay order (price in fen) as the SDK hands it to its server and the channel.
 */
public class OneSDKOrderParams {
    private String orderNum;
    /**
     * In fen: 600 is 6.00 yuan. As an int it tops out at 2147483647 fen.
     */
    private int price;
    /**
     * Numeric here, while the game's OneSDKPurchaseInfo calls the same idea gameServerId.
     */
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String lv;
    private String vip;
    private String balance;
    private String partyName;
    private String productId;
    private String productName;
    private int productCount;
    private String productDesc;
    private String ext;
    /**
     * Set-only, like the three fields after it.
     */
    private int exchangeRate;
    private String company;
    private String currencyName;
    private String appName;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * An order needs its order number, product id, a positive price and a positive count.
     */
    public boolean validateParams() {
        // Empty strings fail like null. Example: orderNum "A1", productId "p", price 600 and
        // productCount 0 fail on the count. Server, role and name fields are never checked.
        return !TextUtils.isEmpty(orderNum) && !TextUtils.isEmpty(productId) && price > 0 && productCount > 0;
    }
}
