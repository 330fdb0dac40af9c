/*
 * Asks the pre-login endpoint for a user's fatigue info and always answers the
 * IPreLoginServerCallback with a FatigueManageBaseInfo. That info is either the server's or a
 * locally built pass or reject default. On a qualifying success it records the user in
 * FatigueCache as passed. The error branch here and HeartbeatTask's error branch both read that
 * record to let the user through when the network fails. Server failures pass at 90000 and above
 * and reject below. Transport errors pass for cached users, reject on codes -5, -3 and -2, and
 * pass otherwise.
 */
package com.brimemex.fatigue.request;

import android.content.Context;

import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.FatigueInfoCallback;
import com.brimemex.fatigue.net.FatigueDomains;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManageBaseInfoApi;
import com.brimemex.fatigue.open.IPreLoginServerCallback;
import com.brimemex.fatigue.util.FatigueCache;
import com.brimemex.fatigue.util.FatigueLog;

public class PreLoginTask extends FatigueRequestTask {

    public static PreLoginTask create(Context context, String appVersion, String sdkVersion,
                                      int clientVersion, int appId, String tag,
                                      int accountType, String userId,
                                      IPreLoginServerCallback callback) {

        // Only the user id and version fields are filled; no server, role or token is set on this
        // request.
        RequestCommon request = new RequestCommon(appId, accountType);
        request.setUserId(userId);

        request.setAppVersion(appVersion);
        request.setSDKVersion(sdkVersion);
        request.setVersion(clientVersion);

        return new PreLoginTask(context, tag, request, callback);
    }

    private PreLoginTask(final Context context, String tag, RequestCommon request,
                         final IPreLoginServerCallback callback) {

        super(context, FatigueDomains.getPreLoginUrl(), tag, request, new FatigueInfoCallback() {
            @Override
            public void onSuccess(FatigueManageBaseInfo fatigueManageBaseInfo, boolean isFromCache) {
                FatigueLog.logDebug("FatiguePlatform", "预登录：服务器访问成功!");
                // The callback receives the server's info first, even when it is null; the cache
                // update below runs only after the callback returns.
                callback.getFatigueManageBaseInfo(fatigueManageBaseInfo, isFromCache);
                // Caching needs civic type 2, or civic type 1 together with account type 1. Civic
                // type 1 with account type 2 is not cached, so a later network error for that user
                // is decided by error code instead.
                if (fatigueManageBaseInfo != null &&( ( fatigueManageBaseInfo.getCivicType() == 1 && fatigueManageBaseInfo.getAccountType() == 1 ) || (fatigueManageBaseInfo.getCivicType() == 2))) {
                    FatigueCache.savePassedUser(context, request.getUserId());
                }
            }

            @Override
            public void onFailure(int code, String msgString, boolean isFromCache) {
                FatigueLog.logDebug("FatiguePlatform", "预登录：code:" + code + ", msg:" + msgString);
                // codes of 90000 and above are server system errors
                if ( code >= 90000 ) {
                    FatigueLog.logDebug("FatiguePlatform", "预登录：服务器返回系统错误,放行!");
                    callback.getFatigueManageBaseInfo(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), FatigueRequestTask.requestIp), isFromCache);
                } else {
                    FatigueLog.logDebug("FatiguePlatform", "预登录：服务器返回非系统错误,禁止!");
                    // This reject default carries the server's message, while the network-error
                    // reject in onError is built without one.
                    callback.getFatigueManageBaseInfo(FatigueManageBaseInfoApi.INSTANCE.getRejectDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), FatigueRequestTask.requestIp, msgString), isFromCache);
                }
            }

            @Override
            public void onError(int code, String msgString) {
                FatigueLog.logDebug("FatiguePlatform", "预登录：code=" + code + ", msg=" + msgString);
                // Each branch below sets info, and a single callback call after the chain delivers
                // it with isFromCache false.
                FatigueManageBaseInfo info = null;
                boolean isCached = FatigueCache.isPassedUserCached(context, request.getUserId());
                if (isCached) {
                    FatigueLog.logDebug("FatiguePlatform", "预登录：已缓存实名且成年,放行!");
                    info = FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), FatigueRequestTask.requestIp);
                } else if (code == -5 || code == -3 || code == -2) {
                    FatigueLog.logDebug("FatiguePlatform", "预登录：网络错误,禁止!");
                    info = FatigueManageBaseInfoApi.INSTANCE.getRejectDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), FatigueRequestTask.requestIp);
                } else {
                    FatigueLog.logDebug("FatiguePlatform", "预登录：其他错误,放行!");
                    info = FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), FatigueRequestTask.requestIp);
                }
                callback.getFatigueManageBaseInfo(info, false);
            }
        });
    }
}
