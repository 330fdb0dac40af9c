/*
 * Request body for a game order, built through setters before it is sent. Unset string fields stay
 * null. The int fields price and serverId stay 0 when unset, so a missing price is
 * indistinguishable from an explicit 0.
 */
package com.brimemex.onesdk.onesdkcore.bean;

import java.util.HashMap;

/**
 * Pay order: the game order to register with the OneSDK server.
 */
public class RequestPayOrder extends RequestCommon {
    private String uid;
    private String token;
    private String orderNum;
    private int price;
    private int serverId;
    private String productId;
    private String productName;
    private String extraGame;
    private String version;
    /**
     * As in RequestLogin, the declared type is HashMap and the map is stored by reference.
     */
    private HashMap<String, String> extraJson;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setExtraGame(String extraGame) {
        this.extraGame = extraGame;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setExtraJson(HashMap<String, String> extraJson) {
        this.extraJson = extraJson;
    }
}
