/*
 * Holds one user's anti-addiction state as a Gson-mapped bean, covering status, ban and break
 * notices, heartbeat intervals, real-name flags, age, gender, daily online duration and the
 * request IP. Each field is tied to a fixed JSON key through @SerializedName, so several values
 * exist twice under separate keys, such as mStatus and status or mBannedType and bannedType, and
 * each copy has its own setter and getter. The field initializers give the values a field keeps
 * when it is never set, or when its key is absent from parsed JSON, because Gson builds the object
 * through the no-argument constructor.
 */
package com.brimemex.fatigue.open;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FatigueManageBaseInfo {
    @SerializedName("appId")
    @Expose
    private Long mAppId = -1L;
    @SerializedName("userId")
    @Expose
    private String mUserId = "";
    /**
     * The JSON key is the literal "mStatus", separate from "status" below, and setting one never
     * changes the other; FatigueManageBaseInfoApi sets both to the same value.
     */
    @SerializedName("mStatus")
    @Expose
    private int mStatus = 0;
    @SerializedName("status")
    @Expose
    private int status = 0;
    /**
     * Two heartbeat values sit side by side: the pass default in FatigueManageBaseInfoApi sets
     * this one to 5 and newHeartbeatInterval to 300, while the reject default sets both to 5.
     */
    @SerializedName("heartbeatInterval")
    @Expose
    private int mHeartbeatInterval = 5;
    @SerializedName("newHeartbeatInterval")
    @Expose
    private int newHeartbeatInterval = 5;
    @SerializedName("mBannedType")
    @Expose
    private int mBannedType = 0;
    @SerializedName("bannedType")
    @Expose
    private int bannedType = 0;
    @SerializedName("mBreakNotice")
    @Expose
    private String mBreakNotice = null;
    @SerializedName("breakNotice")
    @Expose
    private String breakNotice = null;
    @SerializedName("mBannedReason")
    @Expose
    private String mBannedReason = null;
    @SerializedName("bannedReason")
    @Expose
    private String bannedReason = null;
    @SerializedName("realUser")
    @Expose
    private int mRealUser = 1;
    @SerializedName("civicType")
    @Expose
    private int mCivicType = 1;
    @SerializedName("gender")
    @Expose
    private int mGender = 0;
    @SerializedName("age")
    @Expose
    private int mAge = 18;
    @SerializedName("accountType")
    @Expose
    private int mAccountType = 1;
    @SerializedName("dayOnlineDuration")
    @Expose
    private int dayOnlineDuration;
    @SerializedName("requestIp")
    @Expose
    private String requestIp = "0.0.0.0";
    //返回实名认证的原因
    @SerializedName("realNameAuthCategory")
    @Expose
    private int realNameAuthCategory;
    //返回实名认证的提示文字
    @SerializedName("wmAuthTips")
    @Expose
    private String wmAuthTips;

    /**
     * Accepts null, which replaces the -1 default, and getAppId then returns null.
     */
    public void setAppId(Long appId) {
        mAppId = appId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setMStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        mHeartbeatInterval = heartbeatInterval;
    }

    public void setNewHeartbeatInterval(int interval) {
        newHeartbeatInterval = interval;
    }

    public void setMBannedType(int mvBannedType) {
        this.mBannedType = mvBannedType;
    }

    public void setBannedType(int bannedType) {
        this.bannedType = bannedType;
    }

    public void setMBreakNotice(String mvBreakNotice) {
        this.mBreakNotice = mvBreakNotice;
    }

    public void setBreakNotice(String breakNotice) {
        this.breakNotice = breakNotice;
    }

    public void setMBannedReason(String mvBannedReason) {
        this.mBannedReason = mvBannedReason;
    }

    public void setBannedReason(String bannedReason) {
        this.bannedReason = bannedReason;
    }

    public void setRealUser(int mvRealUser) {
        this.mRealUser = mvRealUser;
    }

    public void setCivicType(int mvCivicType) {
        this.mCivicType = mvCivicType;
    }

    public void setGender(int mvGender) {
        this.mGender = mvGender;
    }

    public void setAge(int mvAge) {
        this.mAge = mvAge;
    }

    public void setAccountType(int mvAccountType) {
        this.mAccountType = mvAccountType;
    }

    public void setDayOnlineDuration(int mvDayOnlineDuration) {
        this.dayOnlineDuration = mvDayOnlineDuration;
    }

    public Long getAppId() {
        return mAppId;
    }

    public String getUserId() {
        return mUserId;
    }

    public int getMStatus() {
        return mStatus;
    }

    public int getStatus() {
        return status;
    }

    public int getHeartbeatInterval() {
        return mHeartbeatInterval;
    }

    public int getNewHeartbeatInterval() {
        return newHeartbeatInterval;
    }

    public int getMBannedType() {
        return mBannedType;
    }

    public int getBannedType() {
        return bannedType;
    }

    public String getMBannedReason() {
        return mBannedReason;
    }

    public String getBannedReason() {
        return bannedReason;
    }

    public String getMBreakNotice() {
        return mBreakNotice;
    }

    public String getBreakNotice() {
        return breakNotice;
    }

    public int getRealUser() {
        return mRealUser;
    }

    public int getCivicType() {
        return mCivicType;
    }

    public int getGender() {
        return mGender;
    }

    public int getAge() {
        return mAge;
    }

    public int getAccountType() {
        return mAccountType;
    }

    public int getDayOnlineDuration() {
        return dayOnlineDuration;
    }

    public String getRequestIp() {
        return requestIp;
    }

    public void setRequestIp(String requestIp) {
        this.requestIp = requestIp;
    }

    /**
     * realNameAuthCategory and wmAuthTips have getters only, so this class fills them solely from
     * parsed JSON; otherwise they stay 0 and null.
     */
    public int getRealNameAuthCategory() {
        return realNameAuthCategory;
    }

    public String getWmAuthTips() {
        return wmAuthTips;
    }
}
