/*
 * Runs the heartbeat check for a logged-in role and turns every outcome into either onPass or
 * onReject on a FatigueLoginCallback. The factory fills a RequestCommon with account, server, role
 * and version details. The constructor gives the parent class the heartbeat URL and an inline
 * FatigueInfoCallback that makes the decision. A success with status 1 rejects and records the ban
 * through BanRecorder, and any other success passes. Server failures pass at 90000 and above and
 * reject below. Transport errors pass for cached users, reject on codes -5, -3 and -2, and pass
 * otherwise. Toasts appear only when isRequestOnMainThread is true.
 */
package com.brimemex.fatigue.request;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.FatigueInfoCallback;
import com.brimemex.fatigue.callback.FatigueLoginCallback;
import com.brimemex.fatigue.certify.channel.ToastHelper;
import com.brimemex.fatigue.net.FatigueDomains;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManageBaseInfoApi;
import com.brimemex.fatigue.platform.BanRecorder;
import com.brimemex.fatigue.util.FatigueCache;
import com.brimemex.fatigue.util.FatigueLog;

public class HeartbeatTask extends FatigueRequestTask {

    public static HeartbeatTask create(Context context, String appVersion, String sdkVersion,
                                       int clientVersion, int appId, String tag,
                                       int accountType, String userId, int serverId, String roleId,
                                       boolean isRequestOnMainThread, FatigueLoginCallback callback) {

        RequestCommon request = new RequestCommon(appId, accountType);
        request.setUserId(userId);
        request.setServerId(serverId);
        request.setRoleId(roleId);

        request.setAppVersion(appVersion);
        request.setSDKVersion(sdkVersion);
        request.setVersion(clientVersion);

        return new HeartbeatTask(context, tag, request, userId, serverId, roleId, isRequestOnMainThread, callback);
    }

    /**
     * The final parameters are captured by the anonymous callback, which fires later when the
     * parent class delivers a reply, long after this constructor has returned.
     */
    private HeartbeatTask(final Context context, String tag, RequestCommon request, final String userId, final int serverId, final String roleId, final boolean isRequestOnMainThread, final FatigueLoginCallback callback) {
        super(context, FatigueDomains.getHeartbeatUrl(), tag, request, new FatigueInfoCallback() {
            @Override
            public void onSuccess(FatigueManageBaseInfo fatigueManageBaseInfo, boolean fromCache) {
                FatigueLog.logDebug("FatiguePlatform", "心跳：服务器访问成功!");
                // Status 1 is the only rejecting status here; the toast falls back to a fixed
                // message when the server gave no banned reason.
                if (fatigueManageBaseInfo.getStatus() == 1) {
                    if (isRequestOnMainThread) {
                        ToastHelper.showShort(context, TextUtils.isEmpty(fatigueManageBaseInfo.getBannedReason()) ? "防沉迷验证网络异常，请重试" : fatigueManageBaseInfo.getBannedReason());
                    }
                    // onReject runs before the ban is recorded, so an exception thrown by the
                    // callback would skip the BanRecorder entry.
                    callback.onReject(fatigueManageBaseInfo, fromCache);
                    BanRecorder.INSTANCE.record(context, userId, serverId, roleId, fatigueManageBaseInfo.getBannedType(), fatigueManageBaseInfo.getBannedReason(), fatigueManageBaseInfo.getRealUser(), fatigueManageBaseInfo.getAccountType());
                    return;
                }
                FatigueLog.logDebug("FatiguePlatform", "心跳：服务器放行!");
                // A break notice is shown only when it is non-empty and only on the main-thread
                // path; the pass itself happens either way.
                if (isRequestOnMainThread && !TextUtils.isEmpty(fatigueManageBaseInfo.getBreakNotice())) {
                    ToastHelper.showShort(context, fatigueManageBaseInfo.getBreakNotice());
                }
                callback.onPass(fatigueManageBaseInfo, fromCache);
            }

            @Override
            public void onFailure(int status, String msg, boolean fromCache) {
                FatigueLog.logDebug("FatiguePlatform", "心跳：code:" + status + ", msg:" + msg);
                // codes of 90000 and above are server system errors
                if (status >= 90000) {
                    FatigueLog.logDebug("FatiguePlatform", "心跳：服务器返回系统错误,放行!");
                    // The server sent no usable info, so a default pass info is built from the
                    // request's user id and app id and the parent's static requestIp.
                    callback.onPass(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), FatigueRequestTask.requestIp), fromCache);
                    return;
                }
                FatigueLog.logDebug("FatiguePlatform", "心跳：服务器返回非系统错误,禁止!");
                if (isRequestOnMainThread) {
                    ToastHelper.showShort(context, TextUtils.isEmpty(msg) ? "防沉迷验证网络异常，请重试" : msg);
                }
                // Unlike the network-error reject in onError, this default reject also carries the
                // server's message.
                callback.onReject(FatigueManageBaseInfoApi.INSTANCE.getRejectDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), FatigueRequestTask.requestIp, msg), fromCache);
            }

            @Override
            public void onError(int status, String msg) {
                FatigueLog.logDebug("FatiguePlatform", "心跳：code=" + status + ", msg=" + msg);
                // This check comes first, so a user that PreLoginTask saved as passed gets through
                // whatever the error code is.
                boolean isPassUserCached = FatigueCache.isPassedUserCached(context, request.getUserId());
                if (isPassUserCached) {
                    FatigueLog.logDebug("FatiguePlatform", "心跳：已缓存实名且成年,放行!");
                    // fromCache is always false on the error path because the info is built here
                    // from defaults, not read from a cache.
                    callback.onPass(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), FatigueRequestTask.requestIp), false);
                } else if (status == -5 || status == -3 || status == -2) {
                    FatigueLog.logDebug("FatiguePlatform", "心跳：网络错误,禁止!");
                    callback.onReject(FatigueManageBaseInfoApi.INSTANCE.getRejectDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), FatigueRequestTask.requestIp), false);
                } else {
                    FatigueLog.logDebug("FatiguePlatform", "心跳：其他错误,放行!");
                    callback.onPass(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), FatigueRequestTask.requestIp), false);
                }
            }
        });
    }

    /**
     * Only delegates to the parent; being public, it lets code outside this package call
     * showLoading on a heartbeat task.
     */
    @Override
    public void showLoading() {
        super.showLoading();
    }
}
