/*
 * Sets up and tears down the native IM core and routes its global events. init returns early if
 * the SDK is already initialized; otherwise it validates its arguments, storing the application
 * context in the static sContext that other impl classes pass to native. It then starts logging
 * and network monitoring, fills in default directories, and calls Native.pwim_init only after the
 * device-ID lookup completes, and only a zero result sets the init state. Native events come back
 * through an MXImEvent, are posted to the main thread, and are dispatched by handleInit to
 * connection, login, logout, command, send-receipt and recall handling in CorePlatform. unInit
 * undoes this setup and clears the shared fields.
 */
package com.sdk.mxsdk.im.core.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brimemex.framework.base.ad.BaseframeworkAccessType;
import com.brimemex.framework.base.device.DeviceUtils;
import com.brimemex.framework.base.device.MiitSDKListener;
import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXListener;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.api.MXSdkAPI;
import com.sdk.mxsdk.bean.MXConfig;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.im.core.CorePlatform;
import com.sdk.mxsdk.im.core.MXImEvent;
import com.sdk.mxsdk.im.core.Native;
import com.sdk.mxsdk.im.core.SdkVersion;
import com.sdk.mxsdk.im.core.bean.IMMessageResult;
import com.sdk.mxsdk.im.core.bean.IMSignalingResult;
import com.sdk.mxsdk.im.core.helpler.JsonHelper;
import com.sdk.mxsdk.im.core.util.DeviceUtil;
import com.sdk.mxsdk.im.core.util.Logger;
import com.sdk.mxsdk.im.core.util.Utils;
import com.sdk.mxsdk.im.core.util.network.NetStateChangeObserver;
import com.sdk.mxsdk.im.core.util.network.NetStateChangeReceiver;
import com.sdk.mxsdk.im.core.util.network.NetworkType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class MXSdkImpl implements MXSdkAPI,InvocationHandler {

    private static final String TAG = MXSdkImpl.class.getName();
    /**
     * Set by checkParams during init and cleared in unInit; it is static so that classes such as
     * MXGroupImpl can pass it to native calls.
     */
    public static Context sContext;
    /**
     * Created lazily by getNetStateChangeObserver and kept so that unInit can unregister the same
     * instance.
     */
    private NetStateChangeObserver mNetStateChangeObserver;
    /**
     * Filled by the device-ID lookup, returned on success and on repeated init calls, and cleared
     * by unInit.
     */
    private String mDeviceId;

    public MXSdkImpl() {

    }


    @Override
    public String getSDKVersion() {
        return SdkVersion.getShowVersionInfo();
    }

    @Override
    public void init(Context context, int appId, String appKey, MXConfig config, final MXValueCallBack<String> callback) {

        Log.i(TAG, "MXSDK: Version : 1.0.18, so lib version : " + Native.pwim_version());
        // A non-empty appKey is logged as ***, while an empty or null one is printed as is.
        Log.v(TAG, "MXSDK: init (" + context + ", " + appId + ", " + (TextUtils.isEmpty(appKey) ? appKey : "***") + ", " + config + ", " + callback);

        // Calling init again while already initialized reports success with the stored device id
        // and skips all setup.
        if (CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onSuccess(callback, mDeviceId);
            return;
        }

        // When checkParams returns false, it has already reported the error to the callback.
        if (!checkParams(context, appId, appKey, callback)) {
            return;
        }

        //初始化日志
        Logger.init(context);

        //网络监听
        NetStateChangeReceiver.registerReceiver(context.getApplicationContext());
        // The observer is a single lazily created instance, so unInit can later pass the same
        // object to unRegisterObserver.
        NetStateChangeReceiver.registerObserver(getNetStateChangeObserver());

        // config may be null; the result always has its cache, database and log directories
        // filled.
        final MXConfig finalConfig = checkAndSetDefaultConfig(context, config);

        //日志级别
        if (finalConfig.getLogLevel() <= 0 || Utils.isDevelopMode()) {
            Logger.setDebug(true);
            finalConfig.setLogLevel(-1);
        }

        // These values are copied into finals because the lookup listener below uses them later.
        final int logLevel = finalConfig.getLogLevel();
        final String appCacheDir = finalConfig.getAppCacheDir();
        final String appLogDir = finalConfig.getAppLogDir();
        final String appDBDir = finalConfig.getAppDBDir();

        //获取miit
        DeviceUtils.setSdkType(context, "SDK_TYPE_GAME");
        // Native init runs only inside this listener, after the device-ID lookup finishes, so
        // success or failure is reported from here.
        DeviceUtils.getDeviceUUID(context, BaseframeworkAccessType.MAIN_LAND, new MiitSDKListener() {
            @Override
            public void onMiitSDKFinishValidation(String validationResult) {
                // The device id is read with the one-argument overload once validation has
                // finished.
                mDeviceId = DeviceUtils.getDeviceUUID(context);
                Logger.d(TAG, "miit deviceId = " + mDeviceId);
                MXImEvent imEvent = new MXImEvent() {
                    @Override
                    public void onEvent(int event, int cmd, String param1, Object object) {
                        Logger.d(TAG, "event = " + event + " cmd = " + cmd + " param1 = " + param1);
                        // Native events are posted to the main thread, so handleInit and every
                        // handler it calls run there.
                        CorePlatform.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                handleInit(event, cmd, param1,  object);

                            }
                        });
                    }
                };


                Logger.d(TAG, "appLogDir = " + appLogDir + " appDBDir = " + appDBDir + " appCacheDir = " + appCacheDir);

                // Relies on sContext, which checkParams set earlier in this same init.
                String deviceInfo = DeviceUtil.getDeviceInfo(sContext, mDeviceId);

                // Passes the log level and directories computed above, the device id and info, the
                // two sync flags from the config, and imEvent as the sink for all later native
                // events.
                int code = Native.pwim_init(appId, appKey, logLevel, appLogDir, appDBDir, appCacheDir, 2, mDeviceId, deviceInfo, finalConfig.isSyncOfflineMessage(), finalConfig.isSynUnRead(), imEvent);

                // A nonzero code is passed to the caller unchanged; only zero sets the init state
                // that every MXGroupImpl query checks.
                if (code != 0) {
                    CorePlatform.getInstance().onError(callback, code, "init failed");
                } else {
                    CorePlatform.getInstance().setInitState(true);
                    CorePlatform.getInstance().onSuccess(callback, mDeviceId);
                }

            }
        });

    }





    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws IllegalAccessException, InvocationTargetException {
        Logger.printMethodInfo(TAG, method, objects);
        return method.invoke(this, objects);
    }

    @Override
    public void setConnectListener(MXListener.MXConnectListener connListener) {
        // A null listener is only logged; otherwise it is stored in CorePlatform, the same object
        // that handleInit reports connection events to.
        if (connListener == null) {
            Logger.e(TAG, "connListener is null");
            return;
        }
        CorePlatform.getInstance().setConnectListener(connListener);
    }


    @Override
    public void unInit(MXCallBack callback) {
        // Uninitializing without a prior init fails with -2 and changes nothing.
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callback, -2, "MXSdk not init！");
            return;
        }

        // The flag is cleared before native teardown, so any query started after this point fails
        // with -2.
        CorePlatform.getInstance().setInitState(false);
        Native.pwim_uninit();
        // Unregistering uses the stored observer and sContext, so this must happen before those
        // fields are nulled below.
        NetStateChangeReceiver.unRegisterObserver(mNetStateChangeObserver);
        NetStateChangeReceiver.unRegisterReceiver(sContext);

        sContext = null;
        mDeviceId = null;
        mNetStateChangeObserver = null;

        // The caller hears success before CorePlatform itself is reset.
        CorePlatform.getInstance().onSuccess(callback);

        CorePlatform.getInstance().unInit();


    }


    /**
     * Fills empty directory settings with the app's internal files path, changing the given config
     * in place; a null config is replaced by a new one. For example, a config with no directories
     * set gets the same files path for cache, database and log.
     */
    private MXConfig checkAndSetDefaultConfig(Context context, MXConfig config) {

        if (config == null) {
            config = new MXConfig();
        }


        if (TextUtils.isEmpty(config.getAppCacheDir())) {
            config.setAppCacheDir(context.getFilesDir().getPath());
        }

        if (TextUtils.isEmpty(config.getAppDBDir())) {
            config.setAppDBDir(context.getFilesDir().getPath());
        }

        if (TextUtils.isEmpty(config.getAppLogDir())) {
            config.setAppLogDir(context.getFilesDir().getPath());
        }


        return config;
    }

    /**
     * 检查init参数是否符合要求
     */
    private boolean checkParams(Context context, int appId, String appKey, MXValueCallBack<String> callback) {
        // Checks run in order and stop at the first failure, which reports -3, except for the
        // process check, which reports -4.
        if (context == null) {
            Log.e(TAG, "context is null");
            CorePlatform.getInstance().onError(callback, -3, "context is null");
            return false;
        }

        if (appId <= 0) {
            CorePlatform.getInstance().onError(callback, -3, "appId <= 0");
            return false;
        }

        if (TextUtils.isEmpty(appKey)) {
            CorePlatform.getInstance().onError(callback, -3, "appKey = " + appKey);
            return false;
        }

        // sContext is stored before the process check, so a -4 failure still leaves it set.
        sContext = context.getApplicationContext();


        if (!Utils.isMainProcess(context)) {
            Log.e(TAG, "Not Main Process!");
            CorePlatform.getInstance().onError(callback, -4, "Not Main Process!");
            return false;
        }

        return true;
    }


    /**
     * Synchronized so that concurrent callers share one observer instance.
     */
    private synchronized NetStateChangeObserver getNetStateChangeObserver() {
        if (mNetStateChangeObserver == null) {
            mNetStateChangeObserver = new NetStateChangeObserver() {
                @Override
                public void onNetConnected(NetworkType networkType) {
                    Logger.d(TAG, "onNetConnected " + networkType.toString());
                    int type;
                    // 4G and 5G map to type 1, Wi-Fi to 2 and anything else to 0; for example, a
                    // Wi-Fi connection calls native with (2, true).
                    if (NetworkType.NETWORK_4G.equals(networkType) || NetworkType.NETWORK_5G.equals(networkType)) {
                        Logger.d(TAG, "onNetConnected  4G/5G");
                        type = 1;
                    } else if (NetworkType.NETWORK_WIFI.equals(networkType)) {
                        Logger.d(TAG, "onNetConnected  wifi");
                        type = 2;
                    } else {
                        Logger.d(TAG, "onNetConnected  other");
                        type = 0;
                    }

                    Native.pwim_client_set_network_info(type, true);

                }

                @Override
                public void onNetDisconnected() {
                    Logger.d(TAG, "onNetDisconnected ");

                    // A disconnect reports type 0 with the connected flag set to false.
                    Native.pwim_client_set_network_info(0, false);

                }
            };
        }

        return mNetStateChangeObserver;
    }

    private void handleInit(int event, int cmd, String param1, Object object) {
        // Dispatches by event code: codes 0 to 3 go to the connection listener along with the code
        // itself, 4 and 8 are dropped silently, and any code without a case is logged as an error.
        switch (event) {
            // 连接状态变化
            case 0:
            case 1:
            case 2:
            case 3:
                CorePlatform.getInstance().onConnListenerResult(event, param1);
                break;
            case 5:
                handleLoginSuccess(param1);
                break;


            case 6:
                handleLoginFailed(param1);
                break;

            case 7:
                handleLogoutSuccess(param1);
                break;

            case 14:
                handleLogoutFailed(param1);
                break;

            //命令通知事件
            case 15:
                handleSignalCommand(param1);
                break;

            case 4:
            case 8:
                break;

            case 10:
                handleMessageSendReceipt(cmd, param1);
                break;

            //撤回
            case 11:
                handleMessageUnsend(param1);
                break;

            default:
                Logger.e(TAG, " other event event = " + event + " cmd = " + cmd + " param1 = " + param1);
        }
    }

    /**
     * If param1 can't be parsed, login failure reports -1 with a fixed message; otherwise the
     * parsed code and message are forwarded.
     */
    private void handleLoginFailed(final String param1) {
        IMMessageResult imResult = JsonHelper.fromJson(param1, IMMessageResult.class);
        if (imResult == null) {
            CorePlatform.getInstance().loginCallBack(-1, "login failed，imResult is null!");
            return;
        }
        CorePlatform.getInstance().loginCallBack(imResult.getCode(), imResult.getMessage());
    }

    private void handleLoginSuccess(final String param1) {
        IMMessageResult imResult = JsonHelper.fromJson(param1, IMMessageResult.class);
        // An unparseable success reply still counts as success, with code 0 and no message.
        if (imResult == null) {
            CorePlatform.getInstance().loginCallBack(0, null);
            return;
        }
        CorePlatform.getInstance().loginCallBack(imResult.getCode(), imResult.getMessage());
    }

    private void handleLogoutFailed(final String param1) {
        IMMessageResult imResult = JsonHelper.fromJson(param1, IMMessageResult.class);
        // An unparseable logout failure reports -1, the same fallback used for a failed login.
        if (imResult == null) {
            CorePlatform.getInstance().logoutCallBack(-1, "imResult is null!");
            return;
        }
        CorePlatform.getInstance().logoutCallBack(imResult.getCode(), imResult.getMessage());
    }

    private void handleLogoutSuccess(final String param1) {
        IMMessageResult imResult = JsonHelper.fromJson(param1, IMMessageResult.class);
        // An unparseable result returns here, before the pending message callbacks are cleared.
        if (imResult == null) {
            CorePlatform.getInstance().logoutCallBack(0, null);
            return;
        }
        CorePlatform.getInstance().logoutCallBack(imResult.getCode(), imResult.getMessage());

        //清除所有未回调消息
        CorePlatform.getInstance().removeAllMessageCallBack();
    }

    private void handleMessageSendReceipt(final int cmd, final String param1) {
        IMMessageResult messageResult = JsonHelper.fromJson(param1, IMMessageResult.class);

        // An unparseable receipt returns early and leaves any stored send callback in place.
        if (messageResult == null) {
            return;
        }

        // clientMsgId is the key under which the send callback was stored.
        String clientId = messageResult.getClientMsgId();

        final MXValueCallBack messageCallback = CorePlatform.getInstance().getMessageCallBack(clientId);

        // cmd 0 gives success with both ids, a nonzero cmd reports the parsed code and message,
        // and a missing callback gets nothing.
        if (messageCallback != null && cmd == 0) {
            MXMessageCallbackResult callbackResult = new MXMessageCallbackResult();
            callbackResult.setClientMsgId(clientId);
            callbackResult.setMsgId(messageResult.getMsgId());
            CorePlatform.getInstance().onSuccess(messageCallback, callbackResult);
        } else if (cmd != 0 && messageCallback != null) {
            CorePlatform.getInstance().onError(messageCallback, messageResult.getCode(), messageResult.getMessage());
        }
        // The callback is removed on every path that reaches here, so each receipt completes a
        // pending send at most once.
        CorePlatform.getInstance().removeMessageCallBack(clientId);
    }


    private void handleMessageUnsend(final String param1) {
        long msgId = 0;
        // If parsing or the msgId lookup throws JSONException, the trace is printed and msgId
        // stays 0, which is still passed to onRecvMessageCancel.
        try {
            JSONObject jsonObject = new JSONObject(param1);
            msgId = jsonObject.getLong("msgId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CorePlatform.getInstance().onRecvMessageCancel(msgId);
    }

    private void handleSignalCommand(final String param1) {
        IMSignalingResult imSignalingResult = JsonHelper.fromJson(param1, IMSignalingResult.class);

        // A command that can't be parsed is logged and dropped; otherwise the whole parsed result
        // goes to CorePlatform's signaling listener.
        if (imSignalingResult == null) {
            Logger.e(TAG, "imSignalingResult is null!");
            return;
        }

        CorePlatform.getInstance().OnSignalingListener(imSignalingResult);
    }
}
