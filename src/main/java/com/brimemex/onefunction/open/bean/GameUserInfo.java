/*
 * Mutable holder with public fields; toString lists every field except token, so logging it leaves
 * the token out.
 */
package com.brimemex.onefunction.open.bean;

/**
 * The game's current user and role.
 */
public class GameUserInfo {
    public String uid;
    public String token;
    public String roleId;
    public String lv;
    public String vip;
    public int serverId;

    @Override
    public String toString() {
        return "GameUserInfo{uid=" + uid + ", roleId=" + roleId + ", lv=" + lv + ", vip=" + vip + ", serverId=" + serverId + "}";
    }
}
