/*
 * Builds fallback FatigueManageBaseInfo objects for cases where the real check supplies none. One
 * is a passing profile with status 0 and no ban; the other is a rejecting profile with status 1,
 * banned type 2 and a ban reason. The enum's single constant caches one object of each kind, so
 * every call returns the same instance and overwrites its user ID and request IP. A caller that
 * still holds an earlier result sees those fields change.
 */
package com.brimemex.fatigue.open;

import android.text.TextUtils;

public enum FatigueManageBaseInfoApi {
    INSTANCE;

    /**
     * Built on the first pass call and reused afterwards; its app ID and its fixed fields are set
     * only at that point.
     */
    private FatigueManageBaseInfo mPassFatigueManageBaseInfo;
    private FatigueManageBaseInfo mRejectFatigueManageBaseInfo;

    /**
     * 返回默认的合规信息
     */
    public FatigueManageBaseInfo getPassDefaultFatigueManageBaseInfo(String userId, String appId, String requestIp) {
        if (mPassFatigueManageBaseInfo == null) {
            mPassFatigueManageBaseInfo = new FatigueManageBaseInfo();

            try {
                // Long.parseLong throws on null or on non-numeric text such as "abc"; the
                // exception is caught and logged, and the app ID stays at -1.
                mPassFatigueManageBaseInfo.setAppId(Long.parseLong(appId));
            } catch (Exception e) {
                e.printStackTrace();
            }

            mPassFatigueManageBaseInfo.setStatus(0);
            mPassFatigueManageBaseInfo.setMStatus(0);
            mPassFatigueManageBaseInfo.setHeartbeatInterval(5);
            mPassFatigueManageBaseInfo.setNewHeartbeatInterval(300);
            mPassFatigueManageBaseInfo.setBannedType(0);
            mPassFatigueManageBaseInfo.setMBannedType(0);
            mPassFatigueManageBaseInfo.setBannedReason("");
            mPassFatigueManageBaseInfo.setMBannedReason("");
            mPassFatigueManageBaseInfo.setRealUser(1);
            mPassFatigueManageBaseInfo.setAccountType(1);
            mPassFatigueManageBaseInfo.setBreakNotice("");
            mPassFatigueManageBaseInfo.setMBreakNotice("");
            mPassFatigueManageBaseInfo.setCivicType(1);
            mPassFatigueManageBaseInfo.setAge(18);
            mPassFatigueManageBaseInfo.setGender(0);
            mPassFatigueManageBaseInfo.setDayOnlineDuration(0);
        }

        // These two setters run on every call, unlike the block above, so a second call with appId
        // "42" after a first with "7" still reports 7 but carries the new user ID and IP.
        mPassFatigueManageBaseInfo.setUserId(userId);
        mPassFatigueManageBaseInfo.setRequestIp(requestIp);

        return mPassFatigueManageBaseInfo;
    }

    /**
     * 返回默认的不合规信息
     */
    public FatigueManageBaseInfo getRejectDefaultFatigueManageBaseInfo(String userId, String appId, String requestIp) {
        // Delegates with a null message, which selects the default ban-reason text.
        return getRejectDefaultFatigueManageBaseInfo(userId, appId, requestIp, null);
    }

    /**
     * 返回默认的不合规信息
     *
     * @param msg 封禁原因，为空时使用默认文案
     */
    public FatigueManageBaseInfo getRejectDefaultFatigueManageBaseInfo(String userId, String appId, String requestIp, String msg) {
        // The object is cached, but the reject fields and msg's banned reason are set on every
        // call, so each caller gets its own reason and the reject state.
        if (mRejectFatigueManageBaseInfo == null) {
            // As with the pass profile, the app ID is parsed only when this object is first
            // created.
            mRejectFatigueManageBaseInfo = new FatigueManageBaseInfo();

            try {
                mRejectFatigueManageBaseInfo.setAppId(Long.parseLong(appId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mRejectFatigueManageBaseInfo.setStatus(1);
        mRejectFatigueManageBaseInfo.setMStatus(1);
        mRejectFatigueManageBaseInfo.setHeartbeatInterval(5);
        mRejectFatigueManageBaseInfo.setNewHeartbeatInterval(5);
        mRejectFatigueManageBaseInfo.setBannedType(2);
        mRejectFatigueManageBaseInfo.setMBannedType(2);
        // A null or empty msg falls back to a fixed network-failure text, and both reason keys
        // always receive the same string.
        if (TextUtils.isEmpty(msg)) {
            mRejectFatigueManageBaseInfo.setBannedReason("防沉迷验证网络异常，请重试");
            mRejectFatigueManageBaseInfo.setMBannedReason("防沉迷验证网络异常，请重试");
        } else {
            mRejectFatigueManageBaseInfo.setBannedReason(msg);
            mRejectFatigueManageBaseInfo.setMBannedReason(msg);
        }
        mRejectFatigueManageBaseInfo.setRealUser(0);
        mRejectFatigueManageBaseInfo.setAccountType(0);
        mRejectFatigueManageBaseInfo.setBreakNotice("");
        mRejectFatigueManageBaseInfo.setMBreakNotice("");
        mRejectFatigueManageBaseInfo.setCivicType(0);
        mRejectFatigueManageBaseInfo.setAge(0);
        mRejectFatigueManageBaseInfo.setGender(0);
        mRejectFatigueManageBaseInfo.setDayOnlineDuration(0);

        mRejectFatigueManageBaseInfo.setUserId(userId);
        mRejectFatigueManageBaseInfo.setRequestIp(requestIp);
        return mRejectFatigueManageBaseInfo;
    }

}
