/*
 * Forwards activation-code, CDKey certification, QR-scan login and compliance-page requests from
 * the Unity side to OneFunctionSDK's extension API, passing UnityPlayer.currentActivity wherever
 * the API takes an activity. Each method that receives a serverId first parses it and writes role
 * data into InternalCache, then starts the SDK call, so the cached role info is updated before the
 * request begins. Most results come back through anonymous callbacks that log the outcome and
 * relay it to the caller's callback, replacing a null or empty message with "". The bridge holds
 * no state of its own; the only shared state it touches is InternalCache.
 */
package com.brimemex.onesdk.bridge.function;

import android.text.TextUtils;

import com.brimemex.fatigue.cdkey.net.bean.UserActiveQualification;
import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.callback.IExtensionCallback.IExchangeActCodeCallback;
import com.brimemex.onefunction.open.callback.IExtensionCallback.IOpenCdkeyCetifyCallback;
import com.brimemex.onefunction.open.callback.IExtensionCallback.IQueryActCodeCallback;
import com.brimemex.onefunction.open.callback.IExtensionCallback.IQueryUserActiveQualificationCallback;
import com.brimemex.onefunction.open.callback.IExtensionCallback.IScanLoginCallback;
import com.brimemex.onefunction.open.callback.IExtensionCallback.IScanResultCallback;
import com.brimemex.onesdk.bridge.manager.InternalCache;
import com.brimemex.onesdk.bridge.utils.JsonUtil;
import com.brimemex.onesdk.bridge.utils.OneBridgeLog;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.unity3d.player.UnityPlayer;

public class ActCodeBridge {

    private static final String TAG = "---ActCodeBridge---";

    private ActCodeBridge() {
    }

    /**
     * Initialization-on-demand holder: INSTANCE is created when Holder is first loaded, on the
     * first call here, and JVM class initialization makes that creation thread-safe without
     * locking.
     */
    public static ActCodeBridge getInstance() {
        return ActCodeBridge.Holder.INSTANCE;
    }

    public void setShowActivationResultToast(boolean isShow) {
        OneBridgeLog.d("setShowActivationResultToast start:");
        OneFunctionSDK.extensionAPI().setShowActivationResultToast(isShow);
    }

    /**
     * Caches roleId, roleName and the parsed server, with level, server name and vip passed as
     * null, then opens certification. Both outcomes relay the level unchanged and the message
     * normalized to "".
     */
    public void openCdkeyCertify(String roleId, String roleName, String serverId, final IOpenCdkeyCetifyCallback callback) {
        OneBridgeLog.d("openCdkeyCertify start:");
        int server;
        // Integer.parseInt throws NumberFormatException for null as well as for non-numeric text,
        // so "1001" becomes 1001 while null, "" or "s1" fall back to 0 after an error log.
        try {
            server = Integer.parseInt(serverId);
        } catch (NumberFormatException e) {
            server = 0;
            LogUtil.e(TAG, "setGameUserInfo error serverId=" + serverId);
        }
        // The cache is updated before the SDK call so that the certification request starts with
        // this role's data in InternalCache.
        InternalCache.getInstance().updateGameRoleInfo(roleId, roleName, server, null, null, null);
        // The caller's callback is wrapped rather than passed through so that the caller never
        // receives a null message.
        OneFunctionSDK.extensionAPI().openCdkeyCertify(UnityPlayer.currentActivity, new IOpenCdkeyCetifyCallback() {
            @Override
            public void cdkeyPass(int certifyLevel, String certifyMessage) {
                if (TextUtils.isEmpty(certifyMessage)) {
                    certifyMessage = "";
                }
                callback.cdkeyPass(certifyLevel, certifyMessage);
            }

            @Override
            public void cdkeyFail(int certifyLevel, String certifyMessage) {
                if (TextUtils.isEmpty(certifyMessage)) {
                    certifyMessage = "";
                }
                callback.cdkeyFail(certifyLevel, certifyMessage);
            }
        });
    }

    /**
     * PC扫码登录
     */
    public void launchPCScanLogin(IScanLoginCallback callback) {
        OneBridgeLog.d("launchPCScanLogin start:");
        // The callback is handed to the SDK unwrapped, so messages reach the caller exactly as the
        // SDK delivers them. The same holds for GetQRCodeScanResult.
        OneFunctionSDK.extensionAPI().launchPCScanLogin(UnityPlayer.currentActivity, callback);
    }

    /**
     * 获取扫码结果
     */
    public void GetQRCodeScanResult(IScanResultCallback callback) {
        OneBridgeLog.d("GetQRCodeScanResult start:");
        OneFunctionSDK.extensionAPI().getQRCodeScanResult(UnityPlayer.currentActivity, callback);
    }

    public void openComplianceOnWebView() {
        OneBridgeLog.d("openComplianceOnWebView start:");
        OneFunctionSDK.extensionAPI().openComplianceOnWebView(UnityPlayer.currentActivity);
    }

    /**
     * 查询激活码
     *
     * @param serverId 服务器ID
     */
    public void QueryActCode(String serverId, final IQueryActCodeCallback callback) {
        OneBridgeLog.d("QueryActCode start: serverId=" + serverId);
        int server;
        try {
            // Same parsing rule as in openCdkeyCertify: "3" gives 3, and any unparsable value
            // gives 0.
            server = Integer.parseInt(serverId);
        } catch (NumberFormatException e) {
            server = 0;
            LogUtil.e(TAG, "setGameUserInfo error serverId=" + serverId);
        }
        // Only the server is supplied here; every role field is passed as null.
        InternalCache.getInstance().updateGameRoleInfo(null, null, server, null, null, null);
        OneFunctionSDK.extensionAPI().queryActCode(UnityPlayer.currentActivity, new IQueryActCodeCallback() {
            @Override
            public void onQuerySuccess(boolean needActCode, int status, String info) {
                OneBridgeLog.d("QueryActCode onQuerySuccess needActCode=" + needActCode + ", msg=" + info + ", code=" + status);
                // needActCode and status are relayed as-is; only info is normalized, so a null
                // info reaches the caller as "".
                callback.onQuerySuccess(needActCode, status, TextUtils.isEmpty(info) ? "" : info);
            }

            @Override
            public void onQueryFail(int errorCode, String errorMsg) {
                OneBridgeLog.d("QueryActCode onQueryFail msg=" + errorMsg + ", code=" + errorCode);
                callback.onQueryFail(errorCode, TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
            }
        });
    }

    /**
     * 发送激活码
     *
     * @param actCode  激活码
     * @param serverId 服务器ID
     */
    public void ExchangeActCode(String actCode, String serverId, final IExchangeActCodeCallback callback) {
        OneBridgeLog.d("ExchangeActCode start: actCode=" + actCode + ", serverId=" + serverId);
        int server;
        try {
            server = Integer.parseInt(serverId);
        } catch (NumberFormatException e) {
            server = 0;
            LogUtil.e(TAG, "setGameUserInfo error serverId=" + serverId);
        }
        InternalCache.getInstance().updateGameRoleInfo(null, null, server, null, null, null);
        // actCode goes to the SDK untouched. The server id reaches the SDK only through the
        // InternalCache update above, not as an argument.
        OneFunctionSDK.extensionAPI().exchangeActCode(UnityPlayer.currentActivity, actCode, new IExchangeActCodeCallback() {
            @Override
            public void onExchangeSuccess() {
                OneBridgeLog.d("ExchangeActCode onExchangeSuccess");
                // Success carries no payload; only failure has a code and a message.
                callback.onExchangeSuccess();
            }

            @Override
            public void onExchangeFail(int errorCode, String errorMsg) {
                OneBridgeLog.d("ExchangeActCode onExchangeFail msg=" + errorMsg + ", code=" + errorCode);
                callback.onExchangeFail(errorCode, TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
            }
        });
    }

    /**
     * 查询用户资格
     *
     * @param serverId 服务器ID
     */
    public void QueryUserActiveQualification(String serverId, final IQueryUserActiveQualificationCallback callback) {
        OneBridgeLog.d("QueryUserActiveQualification start: serverId=" + serverId);
        int server;
        try {
            server = Integer.parseInt(serverId);
        } catch (NumberFormatException e) {
            server = 0;
            LogUtil.e(TAG, "QueryUserActiveQualification setGameUserInfo error serverId=" + serverId);
        }
        InternalCache.getInstance().updateGameRoleInfo(null, null, server, null, null, null);
        OneFunctionSDK.extensionAPI().queryUserActiveQualification(UnityPlayer.currentActivity, new IQueryUserActiveQualificationCallback() {
            @Override
            public void onQuerySuccess(UserActiveQualification userActiveQualification) {
                // The qualification object is serialized to JSON only for this log line; the
                // object itself is passed to the caller unchanged.
                OneBridgeLog.d("QueryUserActiveQualification onQuerySuccess userActiveQualification=" + JsonUtil.toJson(userActiveQualification));
                callback.onQuerySuccess(userActiveQualification);
            }

            @Override
            public void onQueryFail(int errorCode, String errorMsg) {
                OneBridgeLog.d("QueryUserActiveQualification onQueryFail msg=" + errorMsg + ", code=" + errorCode);
                callback.onQueryFail(errorCode, TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
            }
        });
    }

    /**
     * Uses the same parse, cache and relay steps and the same callback type as QueryActCode, but
     * calls activateDevice. Results therefore arrive in the same needActCode, status and info
     * shape, with info normalized to "".
     */
    public void ActivateDevice(String serverId, final IQueryActCodeCallback callback) {
        OneBridgeLog.d("ActivateDevice start: serverId=" + serverId);
        int server;
        try {
            server = Integer.parseInt(serverId);
        } catch (NumberFormatException e) {
            server = 0;
            LogUtil.e(TAG, "ActivateDevice setGameUserInfo error serverId=" + serverId);
        }
        InternalCache.getInstance().updateGameRoleInfo(null, null, server, null, null, null);
        OneFunctionSDK.extensionAPI().activateDevice(UnityPlayer.currentActivity, new IQueryActCodeCallback() {
            @Override
            public void onQuerySuccess(boolean needActCode, int status, String info) {
                OneBridgeLog.d("ActivateDevice onQuerySuccess needActCode=" + needActCode + ", msg=" + info + ", code=" + status);
                callback.onQuerySuccess(needActCode, status, TextUtils.isEmpty(info) ? "" : info);
            }

            @Override
            public void onQueryFail(int errorCode, String errorMsg) {
                OneBridgeLog.d("ActivateDevice onQueryFail msg=" + errorMsg + ", code=" + errorCode);
                callback.onQueryFail(errorCode, TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
            }
        });
    }

    /**
     * Holds the single ActCodeBridge; see getInstance.
     */
    private static final class Holder {
        private static final ActCodeBridge INSTANCE = new ActCodeBridge();
    }
}
