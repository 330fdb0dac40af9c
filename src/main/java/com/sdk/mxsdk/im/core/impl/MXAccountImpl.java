/*
 * Implements the account operations by checking arguments and SDK state, then forwarding to
 * Native. Every operation asks CorePlatform whether the SDK is initialised and reports -2 if it is
 * not. An empty uid or token in login, or an empty push token, reports -3. Login and logout park
 * their callback in CorePlatform and hand nothing to the native call. The other operations pass an
 * anonymous MXResponseEvent that parses the JSON reply with JsonHelper into a StandardBaseResult
 * and routes it through CorePlatform.
 */
package com.sdk.mxsdk.im.core.impl;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.api.MXAccountAPI;
import com.sdk.mxsdk.bean.MXFriendInfo;
import com.sdk.mxsdk.bean.MXUserInfo;
import com.sdk.mxsdk.im.core.CorePlatform;
import com.sdk.mxsdk.im.core.MXResponseEvent;
import com.sdk.mxsdk.im.core.Native;
import com.sdk.mxsdk.im.core.bean.IMUserOnlineState;
import com.sdk.mxsdk.im.core.bean.StandardBaseResult;
import com.sdk.mxsdk.im.core.helpler.JsonHelper;
import com.sdk.mxsdk.im.core.util.DeviceUtil;
import com.sdk.mxsdk.im.core.util.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class MXAccountImpl implements MXAccountAPI, InvocationHandler {
    private static final String TAG = MXAccountImpl.class.getCanonicalName();
    private static final int NO_SAND_BOX = 0;
    private static final int SAND_BOX = 1;

    @Override
    public void login(final String uid, final String token, final MXCallBack back) {
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(back, -2,
                    "MXSdk not init\uff01");
            return;
        } else if (TextUtils.isEmpty(uid)) {
            CorePlatform.getInstance().onError(back, -3,
                    "uid is null");
            return;
        } else if (TextUtils.isEmpty(token)) {
            CorePlatform.getInstance().onError(back, -3,
                    "token is null");
            return;
        }
        //登录接口回调
        CorePlatform.getInstance().setLoginCallBack(back);
        Logger.d(TAG, "login 0000000000000");
        Native.pwim_login(uid, token);
    }

    @Override
    public void logout(final MXCallBack backCall) {
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(backCall, -2,
                    "MXSdk not init\uff01");
            return;
        }
        CorePlatform.getInstance().setLogoutCallBack(backCall);
        Native.pwim_logout();
    }

    @Override
    public void queryUserIsOnline(String uid, MXValueCallBack<Boolean> callBack) {
        // A null callback ends the call with only a log line, before the init check, so no native
        // request is made. getBlackList and queryUserInfo do the same.
        if (callBack == null) {
            Logger.e(TAG, "callback is null");
            return;
        }
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callBack, -2,
                    "MXSdk not init\uff01");
            return;
        }
        Logger.d(TAG, "queryUid = " + uid);
        // The last argument is the shared MXSdkImpl.sContext, passed as the Object of every native
        // request in this class.
        Native.pwim_request_userState(uid, new MXResponseEvent() {
            @Override
            public void onResponse(int request, final int code, final String json, final Object obj) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + json);

                StandardBaseResult<IMUserOnlineState> baseResult = JsonHelper.fromJson(json,
                        new TypeToken<StandardBaseResult<IMUserOnlineState>>() {
                        });
                // A failed parse gives -1 with "result is null", and a nonzero code is passed on
                // with its message. Code 0 with no result object counts as offline, so the caller
                // gets false rather than an error.
                if (baseResult != null) {
                    if (baseResult.getCode() == 0) {
                        if (baseResult.getResult() != null) {
                            CorePlatform.getInstance().onSuccess(callBack, baseResult.getResult().isOnline());
                        } else {
                            CorePlatform.getInstance().onSuccess(callBack, false);
                        }
                    } else {
                        CorePlatform.getInstance().onError(callBack, baseResult.getCode(), baseResult.getMessage());
                    }
                } else {
                    CorePlatform.getInstance().onError(callBack, -1, "result is null");
                }
            }
        }, MXSdkImpl.sContext);
    }

    @Override
    public void addToBlackList(String uid, String reason, final MXCallBack callBack) {
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callBack, -2,
                    "MXSdk not init\uff01");
            return;
        }
        Native.pwim_request_add_to_blacklist(uid, reason, new MXResponseEvent() {
            @Override
            public void onResponse(int request, final int code, final String json, final Object obj) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + json);
                // The null-callback check sits inside the response handler, so the blacklist add
                // still reaches the native core without a callback; only the reply is dropped.
                if (callBack == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }
                // Parsed into a raw StandardBaseResult with no payload type, unlike the
                // value-callback queries, which use typed tokens.
                StandardBaseResult baseResult = JsonHelper.fromJson(json, new TypeToken<StandardBaseResult>() {
                });
                CorePlatform.getInstance().callBack(callBack, baseResult);

            }
        }, MXSdkImpl.sContext);
    }

    @Override
    public void deleteFromBlackList(String uid, final MXCallBack callBack) {
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callBack, -2,
                    "MXSdk not init\uff01");
            return;
        }
        // Mirrors addToBlackList: the request is sent regardless of callBack, and a null callBack
        // only stops result delivery.
        Native.pwim_request_remove_from_blacklist(uid, new MXResponseEvent() {

            @Override
            public void onResponse(int request, final int code, final String json, final Object obj) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + json);
                if (callBack == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }
                StandardBaseResult baseResult = JsonHelper.fromJson(json, new TypeToken<StandardBaseResult>() {
                });
                CorePlatform.getInstance().callBack(callBack, baseResult);
            }
        }, MXSdkImpl.sContext);
    }

    @Override
    public void getBlackList(int offset, int count, final MXValueCallBack<List<MXFriendInfo>> callBack) {
        if (callBack == null) {
            Logger.e(TAG, "callback is null");
            return;
        }
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callBack, -2,
                    "MXSdk not init\uff01");
            return;
        }
        // offset and count are forwarded untouched, with no range check here.
        Native.pwim_request_blacklist(offset, count, new MXResponseEvent() {

            @Override
            public void onResponse(int request, final int code, final String json, final Object obj) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + json);
                // The type token fixes the payload as a list of MXFriendInfo. If parsing throws,
                // JsonHelper returns null and that null is passed to CorePlatform.callBack as is.
                StandardBaseResult<List<MXFriendInfo>> baseResult = JsonHelper.fromJson(json,
                        new TypeToken<StandardBaseResult<List<MXFriendInfo>>>() {
                        });
                CorePlatform.getInstance().callBack(callBack, baseResult);
            }
        }, MXSdkImpl.sContext);
    }

    @Override
    public void queryUserInfo(String uid, final MXValueCallBack<MXUserInfo> callBack) {
        if (callBack == null) {
            Logger.e(TAG, "callback is null");
            return;
        }
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callBack, -2,
                    "MXSdk not init\uff01");
            return;
        }
        Native.pwim_request_userinfo(uid, new MXResponseEvent() {
            @Override
            public void onResponse(int request, final int code, final String json, final Object obj) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + json);
                StandardBaseResult<MXUserInfo> baseResult = JsonHelper.fromJson(json,
                        new TypeToken<StandardBaseResult<MXUserInfo>>() {
                        });
                CorePlatform.getInstance().callBack(callBack, baseResult);
            }
        }, MXSdkImpl.sContext);
    }

    @Override
    public void reportPushToken(int appId, int plat, String token, final MXCallBack callBack) {
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callBack, -2,
                    "MXSdk not init\uff01");
            return;
        }
        // An empty token is rejected with -3 and a message that echoes it, so a null token reads
        // "deviceToken is null".
        if (TextUtils.isEmpty(token)) {
            CorePlatform.getInstance().onError(callBack, -3, "deviceToken is " + token);
            return;
        }
        // The OS field is the device system version from DeviceUtil, and 0 is sent as apnstype;
        // appId and plat come from the caller unchanged.
        Native.pwim_request_register_deviceinfo(appId, plat, token, DeviceUtil.getSystemVersion(), 0, new MXResponseEvent() {
            @Override
            public void onResponse(int request, final int code, final String json, final Object obj) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + json);
                // As with the blacklist calls, a null callback does not stop registration, only
                // the reply handling.
                if (callBack == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }
                StandardBaseResult baseResult = JsonHelper.fromJson(json, new TypeToken<StandardBaseResult>() {
                });
                CorePlatform.getInstance().callBack(callBack, baseResult);
            }
        }, MXSdkImpl.sContext);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Logger.printMethodInfo(TAG, method, args);
        return method.invoke(this, args);
    }
}
