/*
 * Gson-mapped role report from the game, converted into OneSDKUserInfo for the SDK.
 * convert2OneModel copies the role, level, VIP and server fields, sets balance and party name to
 * "0" and takes the role creation time from InternalCache. It adds combat value as a
 * channel-tagged extended field only when one was supplied. ExtendedField models a channel id, key
 * and value triple that offers only toString.
 */
package com.brimemex.onesdk.bridge.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.onesdk.bridge.manager.InternalCache;
import com.brimemex.onesdk.bridge.onecore.OneSDKAPIBridge;
import com.brimemex.onesdk.bridge.utils.OneBridgeLog;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;

public class TrackRoleInfoParam {
    @SerializedName("roleId")
    @Expose
    private String mRoleId;
    @SerializedName("roleName")
    @Expose
    private String mRoleName;
    @SerializedName("level")
    @Expose
    private String mLv;
    @SerializedName("vip")
    @Expose
    private String mVip;
    /**
     * The JSON serverId and serverName are stored here and passed on as the zone id and zone name.
     */
    @SerializedName("serverId")
    @Expose
    private int mZoneId;
    @SerializedName("serverName")
    @Expose
    private String mZoneName;
    /**
     * -1 marks an absent value, and the implicit no-arg constructor keeps it when the JSON omits
     * the key. convert2OneModel then skips the extended field, so a genuine combat value of -1 is
     * never sent.
     */
    @SerializedName("combatValue")
    @Expose
    private int combatValue = -1;

    public String getRoleId() {
        return mRoleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public String getLv() {
        return mLv;
    }

    public int getZoneId() {
        return mZoneId;
    }

    public String getZoneName() {
        return mZoneName;
    }

    public String getVip() {
        return mVip;
    }

    public int getCombatValue() {
        return combatValue;
    }

    @Override
    public String toString() {
        return "TrackRoleInfoParam{" +
                "mRoleId='" + mRoleId + '\'' +
                ", mRoleName='" + mRoleName + '\'' +
                ", mLv='" + mLv + '\'' +
                ", mZoneId=" + mZoneId +
                ", mZoneName='" + mZoneName + '\'' +
                ", mVip='" + mVip + '\'' +
                ", combatValue=" + combatValue +
                '}';
    }

    /**
     * Never returns null. A null input logs an error and returns an empty OneSDKUserInfo.
     */
    public static OneSDKUserInfo convert2OneModel(TrackRoleInfoParam roleInfoParam) {
        OneSDKUserInfo oneSDKUserInfo = new OneSDKUserInfo();
        if (roleInfoParam == null) {
            OneBridgeLog.e("convert2OneModel roleInfoParam null!");
            return oneSDKUserInfo;
        }
        // Balance and party name are fixed to "0" because this parameter carries neither value.
        oneSDKUserInfo.setBalance("0");
        oneSDKUserInfo.setLv(roleInfoParam.getLv());
        oneSDKUserInfo.setPartyName("0");
        // The creation time comes from InternalCache, not the JSON, so it is whatever was cached
        // before this call.
        oneSDKUserInfo.setRoleCreateTime(InternalCache.getInstance().getRoleCreateTime());
        oneSDKUserInfo.setRoleId(roleInfoParam.getRoleId());
        oneSDKUserInfo.setRoleName(roleInfoParam.getRoleName());
        oneSDKUserInfo.setVip(roleInfoParam.getVip());
        oneSDKUserInfo.setZoneId(roleInfoParam.getZoneId());
        oneSDKUserInfo.setZoneName(roleInfoParam.getZoneName());
        //战力值有则需要设置，没有则不设置
        if (roleInfoParam.getCombatValue() != -1) {
            // For example, combatValue 1200 is stored as the string "1200" under the key
            // "combatValue", tagged with the channel id from OneSDKAPIBridge.
            oneSDKUserInfo.setExtendedField(OneSDKAPIBridge.getInstance().onesdkGetChannelId(), "combatValue", Integer.toString(roleInfoParam.getCombatValue()));
        }
        // Logs the fully converted object, including the fixed fields and the cached creation
        // time.
        OneBridgeLog.d(oneSDKUserInfo.toString());
        return oneSDKUserInfo;
    }


    /**
     * Gson shape of one extended field entry. It has no getters, so only toString reads its fields
     * here.
     */
    public static class ExtendedField {
        @SerializedName("channelId")
        @Expose
        private int mChannelId;

        @SerializedName("key")
        @Expose
        private String mKey;

        @SerializedName("value")
        @Expose
        private String mValue;

        @Override
        public String toString() {
            return "ExtendedField{" +
                    "mChannelId=" + mChannelId +
                    ", mKey='" + mKey + '\'' +
                    ", mValue='" + mValue + '\'' +
                    '}';
        }
    }
}
