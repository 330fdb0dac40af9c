/*
 * Looks up details for a user's IP address through a UserIpInfoTask and reports the outcome to an
 * IGetUserIpCallback. queryIpInfo first rejects an empty IP and then a device with no active
 * network, each with its own failure code, before it starts the task. The task's success, failure
 * and error callbacks are mapped to onQuerySuccess or onQueryFail, and an empty message is
 * replaced by a fallback text. The class is one lazily built instance with no state of its own,
 * and a null callback is tolerated on every path.
 */
package com.brimemex.fatigue.extension;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.fatigue.callback.ResultCallback;
import com.brimemex.fatigue.extension.net.bean.UserIpInfoResult;
import com.brimemex.fatigue.extension.open.IGetUserIpCallback;
import com.brimemex.fatigue.request.UserIpInfoTask;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.JsonUtil2;
import com.brimemex.fatigue.util.NetworkStateHelper;

public class IpInfoQuery {
    private IpInfoQuery() {
    }

    public static IpInfoQuery getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM loads InstanceHolder, and so builds the single instance, only on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        public static final IpInfoQuery instance = new IpInfoQuery();
    }

    /**
     * 异步请求IP 的基础信息
     *
     * @param userId   用户ID
     * @param channel  渠道
     * @param ip       用户IP
     * @param callback 回调接口
     */
    public void queryIpInfo(Context context, int channel, String userId, String ip, IGetUserIpCallback callback) {
        if (TextUtils.isEmpty(ip)) {
            FatigueLog.logDebug("FatiguePlatform", "getIpInfo ip is null, ip=" + ip);
            if (callback != null) {
                callback.onQueryFail(50003, "IP为空");
            }
            return;
        }
        // A network type of -1 is treated as no connection: the request is never built and the
        // caller gets code -1.
        if (NetworkStateHelper.getInstance(context).getActiveNetworkType() == -1) {
            FatigueLog.logDebug("FatiguePlatform", "getIpInfo Network error");
            if (callback != null) {
                callback.onQueryFail(-1, "网络连接不可用，请检查您当前的网络连接是否正常.");
            }
            return;
        }
        UserIpInfoTask.create(context, channel, userId, ip, new ResultCallback<UserIpInfoResult>() {
            @Override
            public void onSuccess(UserIpInfoResult userIpInfoResult, String msg) {
                FatigueLog.logDebug("FatiguePlatform", "getIpInfo onSuccess code=" + JsonUtil2.toJson(userIpInfoResult) + ", msg=" + msg);
                // A reply with no result object counts as a failure even though the task reported
                // success, so onQuerySuccess is never handed a null result.
                if (userIpInfoResult == null || userIpInfoResult.getResult() == null) {
                    IGetUserIpCallback listener = callback;
                    if (listener != null) {
                        listener.onQueryFail(-1, TextUtils.isEmpty(msg) ? "服务异常" : msg);
                    }
                    return;
                }

                IGetUserIpCallback listener = callback;
                if (listener != null) {
                    listener.onQuerySuccess(userIpInfoResult.getResult());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                FatigueLog.logDebug("FatiguePlatform", "getIpInfo onFail code=" + code + " msg=" + msg);
                IGetUserIpCallback listener = callback;
                if (listener != null) {
                    listener.onQueryFail(code, TextUtils.isEmpty(msg) ? "服务异常" : msg);
                }
            }

            @Override
            public void onError(int code, String msg) {
                FatigueLog.logDebug("FatiguePlatform", "getIpInfo onError code=" + code + " msg=" + msg);
                IGetUserIpCallback listener = callback;
                if (listener != null) {
                    // For codes -5, -3 and -2 the message is overwritten with a timeout text,
                    // whatever the server sent; other codes keep msg and fall back only when it is
                    // empty.
                    if (code == -5 || code == -3 || code == -2) {
                        msg = "网络链接超时";
                    }
                    listener.onQueryFail(code, TextUtils.isEmpty(msg) ? "服务异常" : msg);
                }
            }
        }).execute();
    }

}
