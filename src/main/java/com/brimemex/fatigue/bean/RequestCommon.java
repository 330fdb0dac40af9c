/*
 * Builds a string-to-string parameter map. The constructors seed appId and optionally channelId,
 * the typed setters store each value as text under a fixed key, and getMap hands out a copy.
 * Integer setters go through String.valueOf and getServerId parses the text back, so the two
 * agree.
 */
package com.brimemex.fatigue.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Form parameters of a fatigue request; the map is both the POST body and the signature source.
 */
public class RequestCommon {

    /**
     * Keys have no defined order because this is a HashMap, and a null value is never stored here.
     */
    private final Map<String, String> params = new HashMap<>();

    public RequestCommon(int appId) {
        put("appId", String.valueOf(appId));
    }

    /**
     * Example: new RequestCommon(5, 7) starts as {appId=5, channelId=7}.
     */
    public RequestCommon(int appId, int channelId) {
        this(appId);
        put("channelId", String.valueOf(channelId));
    }

    /**
     * Single write path for every setter. Null removes the key, so passing null clears an earlier
     * value instead of sending the text null.
     */
    private void put(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    /**
     * A copy holding only the values that were set; unset and null values are left out.
     */
    public Map<String, String> getMap() {
        // Because this is a copy, a caller can add or drop entries on the returned map without
        // changing this request.
        return new HashMap<>(params);
    }

    public String getAppId() {
        return params.get("appId");
    }

    public String getUserId() {
        return params.get("userId");
    }

    public String getRoleId() {
        return params.get("roleId");
    }

    public int getServerId() {
        String serverId = params.get("serverId");
        // An unset server reads as 0. A value stored by setServerId always parses back:
        // setServerId(12) stores "12", and this returns 12.
        return serverId == null ? 0 : Integer.parseInt(serverId);
    }

    public void setUserId(String userId) { put("userId", userId); }
    public void setToken(String token) { put("token", token); }
    public void setRoleId(String roleId) { put("roleId", roleId); }
    public void setAppVersion(String appVersion) { put("appVersion", appVersion); }
    public void setSDKVersion(String sdkVersion) { put("sdkVersion", sdkVersion); }
    public void setExchangeCode(String exchangeCode) { put("exchangeCode", exchangeCode); }
    public void setQrValue(String qrValue) { put("qrValue", qrValue); }
    public void setRealName(String realName) { put("realName", realName); }
    public void setIdNumber(String idNumber) { put("idNumber", idNumber); }
    public void setIp(String ip) { put("ip", ip); }
    public void setTimestamp(String timestamp) { put("timestamp", timestamp); }
    /**
     * Kept under the one-letter key t, separate from timestamp.
     */
    public void setT(String t) { put("t", t); }
    public void setNdid(String ndid) { put("ndid", ndid); }
    public void setUdid(String udid) { put("udid", udid); }
    public void setDeviceName(String deviceName) { put("deviceName", deviceName); }
    /**
     * Stored under the key extra, not extraJson.
     */
    public void setExtraJson(String extraJson) { put("extra", extraJson); }
    public void setDevice(String device) { put("device", device); }
    public void setRoleLevel(String roleLevel) { put("roleLevel", roleLevel); }
    public void setRoleVipLevel(String roleVipLevel) { put("roleVipLevel", roleVipLevel); }
    public void setRedeemCode(String redeemCode) { put("redeemCode", redeemCode); }
    public void setUserType(String userType) { put("userType", userType); }
    public void setRedeemExtra(String redeemExtra) { put("redeemExtra", redeemExtra); }
    public void setServerId(int serverId) { put("serverId", String.valueOf(serverId)); }
    public void setVersion(int version) { put("version", String.valueOf(version)); }
    public void setPlatformId(int platformId) { put("platformId", String.valueOf(platformId)); }
    public void setOs(int os) { put("os", String.valueOf(os)); }
}
