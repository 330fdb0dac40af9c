/*
 * Asks the platform whether a role may enter at login and maps every outcome to either onPass or
 * onReject on a FatigueLoginCallback. It inherits the request flow of FatigueRequestTask, and its
 * anonymous callback makes the decision. A result with status 1 is rejected and recorded with
 * BanRecorder, and server error codes split at 90000. Request errors pass unless the user is not
 * cached and the code is one of three. requestRealnameInfo controls only whether toasts appear,
 * not the decision. Default results are built from the user id, the app id and the shared request
 * IP.
 */
package com.brimemex.fatigue.request;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.fatigue.callback.FatigueInfoCallback;
import com.brimemex.fatigue.callback.FatigueLoginCallback;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.certify.channel.ToastHelper;
import com.brimemex.fatigue.net.FatigueDomains;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManageBaseInfoApi;
import com.brimemex.fatigue.platform.BanRecorder;
import com.brimemex.fatigue.util.FatigueCache;
import com.brimemex.fatigue.util.FatigueLog;

/**
 * 角色登录网络请求封装.
 */
public class RoleLoginTask extends FatigueRequestTask {

    /**
     * @param context         context
     * @param appVersion      appVersion
     * @param sdkVersion      sdkVersion
     * @param version         version
     * @param appId           APPID
     * @param tag             tag
     * @param channelId       channelId
     * @param userId          uid
     * @param serverId        serverId
     * @param roleId          角色id
     * @param callback        回调
     */
    public static RoleLoginTask create(final Context context, String appVersion, String sdkVersion, int version,
                                       int appId, String tag, int channelId, String userId, int serverId,
                                       String roleId,boolean requestRealnameInfo, final FatigueLoginCallback callback) {
        // userId, serverId and roleId are set here and also passed to the constructor, where the
        // callback uses the plain values for BanRecorder.
        RequestCommon common = new RequestCommon(appId, channelId);
        common.setAppVersion(appVersion);
        common.setSDKVersion(sdkVersion);
        common.setUserId(userId);
        common.setServerId(serverId);
        common.setRoleId(roleId);
        common.setVersion(version);
        return new RoleLoginTask(context, tag, common, userId,serverId,roleId,requestRealnameInfo, callback);
    }


    /**
     * 用于角色登录时覆盖统一错误处理接口
     *
     * @param userId   当前登录用户id
     */
    private RoleLoginTask(final Context context, String tag, RequestCommon requestCommon,final String userId ,  final int serverId,  final String roleId,final boolean requestRealnameInfo,final FatigueLoginCallback callback) {
        super(context, FatigueDomains.getRoleLoginUrl(), tag, requestCommon, new FatigueInfoCallback() {
            @Override
            public void onSuccess(FatigueManageBaseInfo resp, boolean timerClose) {
                FatigueLog.logDebug("FatiguePlatform", "角色登录：服务器访问成功!");
                // Only status 1 rejects; any other value, including 0 or an unknown one, lets the
                // role in.
                if (resp.getStatus() == 1) {
                    if(requestRealnameInfo){
                        // Falls back to a fixed message when the server sent no reason, so the
                        // toast is never empty.
                        ToastHelper.showShort(context,
                                TextUtils.isEmpty(resp.getBannedReason()) ?
                                        "防沉迷验证网络异常，请重试" : resp.getBannedReason());
                    }
                    callback.onReject(resp, timerClose);
                    // Recorded after onReject has been called, with the ban type and reason the
                    // server sent.
                    BanRecorder.INSTANCE.record(context, userId, serverId, roleId, resp.getBannedType(),
                            resp.getBannedReason(), resp.getRealUser() , resp.getAccountType());
                } else {
                    FatigueLog.logDebug("FatiguePlatform", "角色登录：服务器放行!");
                    // On pass a toast appears only if the caller asked for toasts and the server
                    // sent a notice.
                    if (requestRealnameInfo && !TextUtils.isEmpty(resp.getBreakNotice())) {
                        ToastHelper.showShort(context,resp.getBreakNotice());//放行时有公告内容才提示
                    }
                    callback.onPass(resp, timerClose);
                }
            }

            @Override
            public void onFailure(int code, String msg, boolean timerClose) {
                FatigueLog.logDebug("FatiguePlatform", "角色登录：code:" + code + ", msg:" + msg);
                // For example, code 90001 passes with a default result, while 1001 or any negative
                // code rejects.
                if  (code >= 90000){//服务器返回系统错误--放行
                    FatigueLog.logDebug("FatiguePlatform", "角色登录：服务器返回系统错误,放行!");
                    // requestIp was set from this same reply just before onFailure was called.
                    callback.onPass(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(requestCommon.getUserId(),
                            requestCommon.getAppId(),requestIp), timerClose);
                }else{//服务器返回非系统错误--禁止
                    FatigueLog.logDebug("FatiguePlatform", "角色登录：服务器返回非系统错误,禁止!");
                    if(requestRealnameInfo) {
                        ToastHelper.showShort(context, TextUtils.isEmpty(msg) ? "防沉迷验证网络异常，请重试" : msg);
                    }
                    // The server message goes into the default reject result, unlike the reject in
                    // onError below.
                    callback.onReject(FatigueManageBaseInfoApi.INSTANCE.getRejectDefaultFatigueManageBaseInfo(requestCommon.getUserId(),
                            requestCommon.getAppId(),requestIp,msg), timerClose);
                }

            }

            /**
             * 请求失败: 已缓存实名且成年则放行, 网络错误禁止, 其他错误放行.
             * @param code 错误码
             * @param msg  错误描述
             */
            @Override
            public void onError(int code, String msg) {
                FatigueLog.logDebug("FatiguePlatform", "角色登录 code=" + code + ", msg=" + msg);
                // Checked first, so a cached passed user gets in even when the error code would
                // otherwise reject.
                if(FatigueCache.isPassedUserCached(context, requestCommon.getUserId())){
                    FatigueLog.logDebug("FatiguePlatform", "角色登录：已缓存实名且成年,放行!");
                    callback.onPass(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(requestCommon.getUserId(),
                            requestCommon.getAppId(),requestIp),false);
                } else if (code == -3 || code == -2 || code == -5){
                    FatigueLog.logDebug("FatiguePlatform", "角色登录：网络错误,禁止!");
                    // Here requestIp may come from an earlier reply, or still be null if no reply
                    // has been received yet.
                    callback.onReject(FatigueManageBaseInfoApi.INSTANCE.getRejectDefaultFatigueManageBaseInfo(requestCommon.getUserId(),
                            requestCommon.getAppId(),requestIp), false);
                }else {
                    // timerClose is false on every error path, since no reply was read.
                    FatigueLog.logDebug("FatiguePlatform", "角色登录：其他错误,放行!");
                    callback.onPass(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(requestCommon.getUserId(),
                            requestCommon.getAppId(),requestIp), false);
                }
            }
        });
    }
}
