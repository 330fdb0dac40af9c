/*
 * Connects the certification flow to the SDK instance by calling two named SDK functions and
 * turning their listener results into the package's callbacks. Each method first checks that the
 * instance exists and supports the function. If not, it reports -1 without calling the SDK.
 * Results arrive through IOneSDKListener, so the callback can fire after the method has returned.
 * Exceptions thrown while getting the instance or starting the call are caught and mapped to a
 * fallback value instead of reaching the caller.
 */
package com.brimemex.fatigue.certify.channel;

import com.brimemex.fatigue.certify.open.IGetCertifyInfoCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPIAdvanced;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与SDK相关实名信息工具类
 */
public class CertifyHelper {

    /**
     * 通过接口查询是否实名
     */
    public static void queryCertifyInfo(final IGetCertifyInfoCallback callback) {
        // If any exception is thrown while looking up or calling the SDK, the user is reported as
        // not certified (0), not as unsupported.
        try {
            final IOneSDKAPIAdvanced instance = OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced();
            // -1 means "unsupported" and stays distinct from 0, which means "not certified".
            if (instance == null || !instance.onesdkCommonIsSupportFunction("funGetCertificationInfo")) {
                if (callback != null) {
                    callback.getCertifyInfo(-1, "此渠道不支持查询是否实名");
                }
                FatigueLog.logDebug("FatiguePlatform", "getCertificationInfo not support");
                return;
            }
            FatigueLog.logDebug("FatiguePlatform", "getCertificationInfo is support");
            instance.onesdkCommonCallFunction(
                    "funGetCertificationInfo",
                    null,
                    new IOneSDKListener() {
                        @Override
                        public void onOneSDKListenerCallBack(int code, String data) {
                            FatigueLog.logDebug("FatiguePlatform", "getCertificationInfo code=" + code + " data=" + data);
                            // Only a success code leads to parsing the payload; any other code is
                            // reported as 0, not certified.
                            if (code == 0) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    // Two payload shapes are accepted. An integer realNameStatus
                                    // is passed through unchanged, so any non-zero value gets the
                                    // "certified" message. Otherwise the boolean hasCertificated
                                    // becomes 1 or 0, e.g. {"hasCertificated":true} gives 1.
                                    if (jsonObject.has("realNameStatus")) {
                                        int realNameStatus = jsonObject.getInt("realNameStatus");
                                        if (callback != null) {
                                            callback.getCertifyInfo(realNameStatus, realNameStatus == 0 ? "用户未实名" : "用户已实名");
                                        }
                                    } else {
                                        // getBoolean throws JSONException when the key is missing,
                                        // so a payload with neither key ends in the catch below
                                        // and is reported as 0.
                                        boolean hasCertificated = jsonObject.getBoolean("hasCertificated");
                                        int certifyInfo = hasCertificated ? 1 : 0;
                                        if (callback != null) {
                                            callback.getCertifyInfo(certifyInfo, certifyInfo == 0 ? "用户未实名" : "用户已实名");
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Payloads that fail to parse are treated as not certified
                                    // rather than as an error code.
                                    e.printStackTrace();
                                    if (callback != null) {
                                        callback.getCertifyInfo(0, "用户未实名");
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.getCertifyInfo(0, "用户未实名");
                                }
                            }
                        }
                    });
        } catch (Exception throwable) {
            throwable.printStackTrace();
            FatigueLog.logDebug("FatiguePlatform", "getCertificationInfo Exception");
            if (callback != null) {
                callback.getCertifyInfo(0, "用户未实名");
            }
        }
    }

    /**
     * 请求提交实名数据
     */
    public static void requestCertifyIntent(final int channelId,final ISetCertifyIntentCallback callback) {
        // Codes passed to the callback are -1 for unsupported, the SDK's own code otherwise, and 1
        // when an exception is caught here.
        try {
            final IOneSDKAPIAdvanced instance = OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced();
            if (instance == null || !instance.onesdkCommonIsSupportFunction("funGetCertificationIntent")) {
                if (callback != null) {
                    callback.setCertifyIntent(-1);
                }
                FatigueLog.logDebug("FatiguePlatform", "setCertificationIntent not support");
                return;
            }
            FatigueLog.logDebug("FatiguePlatform", "setCertificationIntent is support");
            // A null parameter is sent for every channel except 9.
            OneSDKParam oneSDKParam = null;
            // 渠道9需要强制实名参数
            if (channelId == 9) {
                FatigueLog.logDebug("FatiguePlatform", "setCertificationIntent EVDAVAN_CHANNEL_ID");
                Map<String, Object> params = new HashMap<>();
                // Channel 9 alone asks the SDK to force real-name entry.
                params.put("forceRealName", true);
                oneSDKParam = new OneSDKParam(params);
            }
            instance.onesdkCommonCallFunction(
                    "funGetCertificationIntent",
                    oneSDKParam,
                    new IOneSDKListener() {
                        @Override
                        public void onOneSDKListenerCallBack(int code, String data) {
                            FatigueLog.logDebug("FatiguePlatform", "setCertificationIntent code=" + code + " data=" + data);
                            // 渠道7返回7016时按成功处理
                            if (channelId == 7 &&  code == 7016) {
                                FatigueLog.logDebug("FatiguePlatform", "setCertificationIntent HUAWEI_HAS_CERTIFY code=0 data=" + data);
                                code = 0;
                            }
                            if (callback != null) {
                                callback.setCertifyIntent(code);
                            }
                        }
                    });
        } catch (Exception throwable) {
            throwable.printStackTrace();
            FatigueLog.logDebug("FatiguePlatform", "setCertificationIntent Exception");
            if (callback != null) {
                // The exception path reports 1, unlike queryCertifyInfo, which reports 0 on
                // exceptions.
                callback.setCertifyIntent(1);
            }
        }
    }
}
