/*
 * Verifies redeem codes for a game role through a singleton that holds the app id, key and channel
 * set by init. Both verifyRedeemCode overloads reach doRedeemVerify, which checks the network and
 * then sends RedeemVerifyRequest. The result is reported as verifyRedeem(success, message), and
 * RedeemTracker records the outcome. init must run first, or requests go out with 0 and null
 * credentials.
 */
package com.brimemex.fatigue.redeem;

import android.content.Context;

import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.certify.channel.ToastHelper;
import com.brimemex.fatigue.redeem.net.RedeemVerifyRequest;
import com.brimemex.fatigue.redeem.open.IVerifyRedeemCallback;
import com.brimemex.fatigue.callback.ResultCallback;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.JsonUtil2;
import com.brimemex.fatigue.util.NetworkStateHelper;

import java.util.HashMap;

public class RedeemApi {

    private int mAppId;
    private String mAppKey;
    private int mChannelId;

    /**
     * The holder class is loaded on first call, so the instance is created lazily and only once.
     */
    public static RedeemApi getInstance() {
        return InstanceHolder.instance;
    }

    private RedeemApi() {
    }

    /**
     * The values are kept until the next init and are used by every later request.
     */
    public void init(int appId, String appKey, int channelId) {
        this.mAppId = appId;
        this.mAppKey = appKey;
        this.mChannelId = channelId;
    }

    // 验证兑换码
    public void verifyRedeemCode(Context context, String uid, String token, String roleId, String roleLevel,
                                 String roleVipLevel, int zoneId, String code, IVerifyRedeemCallback callback) {
        FatigueLog.logDebug("FatiguePlatform", "verifyRedeemCode userId=" + uid);
        // Same as the full overload with no extension map.
        verifyRedeemCode(context, uid, token, roleId, roleLevel, roleVipLevel, zoneId, code, null, callback);
    }

    // 验证兑换码
    public void verifyRedeemCode(Context context, String uid, String token, String roleId, String roleLevel,
                                 String roleVipLevel, int zoneId, String code, HashMap<String, String> extension,
                                 IVerifyRedeemCallback callback) {
        // A null callback is only logged; the request is still sent, and the response handlers
        // below check for null before calling it.
        if (callback == null) {
            FatigueLog.logError("FatiguePlatform", "verifyRedeemCode IVerifyRedeemCodeCallback can't be NULL!!!");
        }
        FatigueLog.logDebug("FatiguePlatform", "verifyRedeemCode userId=" + uid + " roleId=" + roleId +
                " roleLevel=" + roleLevel + " roleVipLevel=" + roleVipLevel + " serverId=" +
                zoneId + " redeemCode=" + code + " extraMap="+extension);
        doRedeemVerify(context, uid, token, roleId, roleLevel, roleVipLevel, zoneId, code, extension, callback);
    }

    private void doRedeemVerify(final Context context, final String userId, String token, final String roleId,
                                String roleLevel, String roleVipLevel, int zoneId, final String redeemCode,
                                HashMap<String, String> extension, final IVerifyRedeemCallback callback) {
        // 检查网络状态
        NetworkStateHelper helper = NetworkStateHelper.getInstance(context);
        int netType = helper.getActiveNetworkType();
        // With no network the method answers a failure after a toast.
        if (netType == -1) {
            FatigueLog.logDebug("FatiguePlatform", "doRedeemVerify Network error");
            ToastHelper.showShort(context, "网络连接不可用，请检查您当前的网络连接是否正常.");
            callback.verifyRedeem(false, "网络连接不可用，请检查您当前的网络连接是否正常.");
            return;
        }
        // Combines the credentials from init with the caller's role data, user, token, code and
        // optional extension map.
        RedeemVerifyRequest.create(context, mAppId, mAppKey, mChannelId, roleId,
                roleLevel, roleVipLevel, zoneId, userId, token, redeemCode, extension,
                new ResultCallback<BaseResponseCommon>() {
                    @Override
                    public void onSuccess(BaseResponseCommon baseResponseCommon, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "doRedeemVerify onSuccess code=" +
                                JsonUtil2.toJson(baseResponseCommon) + " msg=" + msg);
                        if (callback != null) {
                            callback.verifyRedeem(true, msg);
                        }
                        // Success is tracked whether or not a callback was given.
                        RedeemTracker.INSTANCE.trackVerifySuccess(context, userId, roleId, redeemCode);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "doRedeemVerify onFail code=" + code + " msg=" + msg);
                        if (callback != null) {
                            callback.verifyRedeem(false, msg);
                        }
                        RedeemTracker.INSTANCE.trackVerifyFail(context, userId, roleId, redeemCode);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "doRedeemVerify onError code=" + code + " msg=" + msg);
                        if (callback != null) {
                            // Code -5 gets the verification-timeout message. For example,
                            // onError(-5, "x") reports false with that text, while onError(3, "x")
                            // reports false with "x".
                            if (code == -5) {
                                msg = "兑换失败，验证超时，请稍后重试";
                            }
                            callback.verifyRedeem(false, msg);
                        }
                        // Errors with code -5 are not tracked as failures; all other error codes
                        // are.
                        if(code!=-5){
                            RedeemTracker.INSTANCE.trackVerifyFail(context, userId, roleId, redeemCode);
                        }
                    }
                }).execute();
    }

    /**
     * Holds the singleton; see getInstance.
     */
    private static class InstanceHolder {
        public static final RedeemApi instance = new RedeemApi();
    }
}
