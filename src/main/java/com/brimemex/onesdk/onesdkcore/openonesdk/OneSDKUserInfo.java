/*
 * A mutable bean of the game role sent with each role report, plus extended fields kept per
 * channel id so a report can carry keys for one channel only. setExtendedField creates a channel's
 * inner map on first use. toString prints every field, the nested maps included.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

import java.util.HashMap;

/**
 * The game role the game reports to the channel.
 */
public class OneSDKUserInfo {
    private String roleId;
    private String roleName;
    private String lv;
    /**
     * Numeric, unlike lv and zoneName, which are strings.
     */
    private int zoneId;
    private String zoneName;
    private String partyName;
    private String balance;
    private String vip;
    /**
     * Kept as a string; no format is checked here.
     */
    private String roleCreateTime;
    /** Values for one channel only, by channel id then key. */
    private final HashMap<Integer, HashMap<String, String>> extendedFields = new HashMap<>();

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

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setExtendedField(int channelId, String key, String value) {
        // Example: on an empty object setExtendedField(5, "k", "v") creates {5={k=v}}; a second
        // call with key "k" replaces the value, and channel 6 gets a map of its own.
        HashMap<String, String> fields = extendedFields.get(channelId);
        if (fields == null) {
            fields = new HashMap<>();
            extendedFields.put(channelId, fields);
        }
        // HashMap allows null keys and values, so these are stored as given.
        fields.put(key, value);
    }

    @Override
    public String toString() {
        // Prints every field, the nested extended fields included.
        return "OneSDKUserInfo{roleId=" + roleId + ", roleName=" + roleName + ", lv=" + lv
                + ", zoneId=" + zoneId + ", zoneName=" + zoneName + ", partyName=" + partyName
                + ", balance=" + balance + ", vip=" + vip + ", roleCreateTime=" + roleCreateTime
                + ", extendedFields=" + extendedFields + "}";
    }
}
