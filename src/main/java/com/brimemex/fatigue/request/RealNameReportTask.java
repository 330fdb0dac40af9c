/*
 * Submits a user's real name and ID number, with version details, to the identification-save URL
 * and turns the outcome into one CertifyResultListener call. As a FatigueRequestTask it inherits
 * the sub-channel extra field, the reply sorting, error recording and domain switching. Its
 * anonymous callback only adapts the three outcomes. On every path the listener receives a code, a
 * message and an info object, and the timer flag is dropped.
 */
package com.brimemex.fatigue.request;

import android.content.Context;

import com.brimemex.fatigue.callback.FatigueInfoCallback;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.certify.callback.CertifyResultListener;
import com.brimemex.fatigue.net.FatigueDomains;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.util.FatigueLog;

/**
 * 上报实名信息网络请求封装.
 */
public class RealNameReportTask extends FatigueRequestTask {

    /**
     * @param context         context
     * @param appVersion      appVersion
     * @param sdkVersion      sdkVersion
     * @param version         version
     * @param appId           APPID
     * @param tag             tag
     * @param userId          uid
     * @param realName        真实姓名
     * @param idNumber        身份证号
     * @param listener        结果回调
     */
    public static RealNameReportTask create(Context context, String appVersion, String sdkVersion, int version,
                                            int appId, String tag, int serverId, String userId, String token,
                                            String realName, String idNumber, final CertifyResultListener listener) {
        // serverId fills the second constructor slot, where the role login and QR tasks put a
        // channel id.
        RequestCommon common = new RequestCommon(appId, serverId);
        common.setUserId(userId);
        common.setToken(token);
        common.setRealName(realName);
        common.setIdNumber(idNumber);
        common.setAppVersion(appVersion);
        common.setSDKVersion(sdkVersion);
        common.setVersion(version);
        return new RealNameReportTask(context, tag, common, listener);
    }


    /**
     * 用于上报实名信息.
     */
    private RealNameReportTask(Context context, String tag, RequestCommon requestCommon, final CertifyResultListener listener) {
        super(context, FatigueDomains.getSaveUserIdentificationUrl(), tag, requestCommon, new FatigueInfoCallback() {
            @Override
            public void onSuccess(FatigueManageBaseInfo resp, boolean timerClose) {
                FatigueLog.logDebug("FatiguePlatform", "上报实名信息：服务器访问成功!");
                // Success is reported as code 0 with no message, together with the server's info.
                listener.onCertifyResult(0, null,resp);
            }

            @Override
            public void onFailure(int code, String msg, boolean timerClose) {
                FatigueLog.logDebug("FatiguePlatform", "code:" + code + "msg:" + msg);
                listener.onCertifyResult(code, msg,null);
            }

            @Override
            public void onError(int code, String msg) {
                FatigueLog.logDebug("FatiguePlatform", "上报实名信息：onError code=" + code + " msg=" + msg);
                // Server failures and request errors reach the listener in the same form: code and
                // message with null info.
                listener.onCertifyResult(code, msg,null);
            }
        });
    }

}
