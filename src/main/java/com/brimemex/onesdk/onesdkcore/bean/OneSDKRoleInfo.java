/*
 * Holds vip and level as strings starting at "0". updateRoleInfo overwrites each one only with a
 * non-null value from an OneSDKUserInfo.
 */
package com.brimemex.onesdk.onesdkcore.bean;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;

/**
 * The last game role reported, for the order fields a purchase does not carry.
 */
public class OneSDKRoleInfo {
    private String vip = "0";
    private String level = "0";

    /** Keeps the old value for fields the report leaves null. */
    public void updateRoleInfo(OneSDKUserInfo userInfo) {
        // userInfo itself must be non-null. For example, a report with vip "3" and lv null sets
        // vip to "3" and leaves level at its previous value.
        if (userInfo.getVip() != null) {
            vip = userInfo.getVip();
        }
        if (userInfo.getLv() != null) {
            level = userInfo.getLv();
        }
    }

    public String getVip() {
        return vip;
    }

    public String getLevel() {
        return level;
    }
}
