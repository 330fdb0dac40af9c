/*
 * A singleton whose public methods Unity calls. Each forwards to the IOneSDKAPI from
 * OneSDKManagerAPI, or to its advanced API for the common functions, and turns the asynchronous
 * answer into a sendMsgToUnity message, with JSON payloads built by json(). JSON strings from
 * Unity are parsed into bridge beans and converted to core models before the call. onesdkInit must
 * come first: it stores the receiving object name and installs the login and logout callbacks that
 * answer later onesdkLogin and onesdkLogout calls. Messages sent before it go to the empty object
 * name.
 */
package com.brimemex.onesdk.bridge.onecore;

import android.view.KeyEvent;

import com.brimemex.onesdk.bridge.bean.CommonParam;
import com.brimemex.onesdk.bridge.bean.PayParam;
import com.brimemex.onesdk.bridge.bean.TrackRoleInfoParam;
import com.brimemex.onesdk.bridge.manager.InternalCache;
import com.brimemex.onesdk.bridge.manager.SyncInitManager;
import com.brimemex.onesdk.bridge.utils.JsonUtil;
import com.brimemex.onesdk.bridge.utils.OneBridgeLog;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPI;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.unity3d.player.UnityPlayer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The OneSDK API as Unity calls it. Results go back to the Unity object that Unity named at init,
 * as UnitySendMessage(object, method, message).
 */
public final class OneSDKAPIBridge {
    private static final OneSDKAPIBridge INSTANCE = new OneSDKAPIBridge();

    private OneSDKAPIBridge() {
    }

    public static OneSDKAPIBridge getInstance() {
        return INSTANCE;
    }

    public static void sendMsgToUnity(String method, String msg) {
        OneBridgeLog.d("sendMsgToUnity " + method + "(" + msg + ")");
        // A null message is sent as an empty string. The object name is read fresh each time, so a
        // later onesdkInit redirects every message.
        UnityPlayer.UnitySendMessage(InternalCache.getInstance().getObjectName(), method, msg == null ? "" : msg);
    }

    /**
     * Unity's init: names the receiving object and gets the init result (OnInitSucceed or
     * OnInitFailed), now if the SDK has finished init, else when it does. The activity starts
     * the SDK's init itself, with empty login and logout callbacks: the bridge's replace them.
     */
    public void onesdkInit(String objectName) {
        InternalCache.getInstance().setObjectName(objectName);
        // LOGIN and LOGOUT are shared static objects, so calling onesdkInit again installs the
        // same callbacks again.
        OneSDKCoreManager.getInstance().setLoginCallback(LOGIN);
        OneSDKCoreManager.getInstance().setLogoutCallback(LOGOUT);
        // If the SDK has already finished init, the answer is sent synchronously on this thread,
        // before onesdkInit returns.
        SyncInitManager.getInstance().syncInit(new IOneSDKAPICallback.IInitCallback() {
            @Override
            public void onInitSucceed() {
                sendMsgToUnity("OnInitSucceed", "");
            }

            @Override
            public void onInitFailed(String msg) {
                sendMsgToUnity("OnInitFailed", msg);
            }
        });
    }

    /**
     * Read through to the core on every call; the bridge keeps no copy, which is also true of the
     * user id and token below.
     */
    public int onesdkGetChannelId() {
        return api().onesdkGetChannelId();
    }

    private static IOneSDKAPI api() {
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPI();
    }

    /**
     * Arguments alternate key, then value, and the LinkedHashMap keeps the given order in the
     * JSON: json("orderId", "A1", "msg", "x") puts orderId before msg. An odd count throws
     * ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
     */
    private static String json(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return JsonUtil.toJson(map);
    }

    /**
     * Login results reach Unity only through this object, since onesdkLogin passes no callback of
     * its own.
     */
    private static final IOneSDKAPICallback.ILoginCallback LOGIN = new IOneSDKAPICallback.ILoginCallback() {
        @Override
        public void onLoginSucceed(String userId, String token) {
            sendMsgToUnity("OnLoginSucceed", json("userId", userId, "token", token));
        }

        @Override
        public void onLoginFailed(String msg) {
            sendMsgToUnity("OnLoginFailed", msg);
        }

        @Override
        public void onLoginCancelled() {
            sendMsgToUnity("OnLoginCancelled", "");
        }
    };

    private static final IOneSDKAPICallback.ILogoutCallback LOGOUT = new IOneSDKAPICallback.ILogoutCallback() {
        @Override
        public void onLogoutSucceed() {
            sendMsgToUnity("OnLogoutSucceed", "");
        }

        @Override
        public void onLogoutFailed(String msg) {
            sendMsgToUnity("OnLogoutFailed", msg);
        }
    };

    /** Answers OnLoginSucceed {userId, token}, OnLoginFailed(msg) or OnLoginCancelled. */
    public void onesdkLogin() {
        api().onesdkLogin();
    }

    /** Answers OnLogoutSucceed or OnLogoutFailed(msg). */
    public void onesdkLogout() {
        api().onesdkLogout();
    }

    public String onesdkGetUserId() {
        return api().onesdkGetUserId();
    }

    public String onesdkGetToken() {
        return api().onesdkGetToken();
    }

    /** payJson is a PayParam (price in fen); answers OnPaySucceed/OnPayFailed/OnPayCancelled/OnPayUnknown {orderId, msg}. */
    public void onesdkPurchase(String payJson) {
        // Each outcome goes to Unity under its own method name, and the core's onPayUnkown is sent
        // as OnPayUnknown.
        api().onesdkPurchase(PayParam.convert2OneModel(JsonUtil.<PayParam>fromJson(payJson, PayParam.class)),
                new IOneSDKAPICallback.IPayCallback() {
                    @Override
                    public void onPaySucceed(String orderId) {
                        sendMsgToUnity("OnPaySucceed", json("orderId", orderId));
                    }

                    @Override
                    public void onPayFailed(String orderId, String msg) {
                        sendMsgToUnity("OnPayFailed", json("orderId", orderId, "msg", msg));
                    }

                    @Override
                    public void onPayCancelled(String orderId) {
                        sendMsgToUnity("OnPayCancelled", json("orderId", orderId));
                    }

                    @Override
                    public void onPayUnkown(String orderId, String msg) {
                        sendMsgToUnity("OnPayUnknown", json("orderId", orderId, "msg", msg));
                    }
                });
    }

    /**
     * A shared parser for the four role reports: the Unity JSON becomes a TrackRoleInfoParam and
     * then the core's OneSDKUserInfo.
     */
    private static OneSDKUserInfo role(String roleJson) {
        return TrackRoleInfoParam.convert2OneModel(JsonUtil.<TrackRoleInfoParam>fromJson(roleJson, TrackRoleInfoParam.class));
    }

    /** Each role report (a TrackRoleInfoParam) answers On<Report>Complete once the channel has it. */
    private static IOneSDKAPICallback.ICompleteCallback complete(final String method) {
        // method is captured, so each report gets its own callback, which sends that one name with
        // an empty message.
        return new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                sendMsgToUnity(method, "");
            }
        };
    }

    public void onesdkSubmitCreateRole(String roleJson) {
        api().onesdkSubmitCreateRole(role(roleJson), complete("OnSubmitCreateRoleComplete"));
    }

    public void onesdkSubmitEnterServer(String roleJson) {
        api().onesdkSubmitEnterServer(role(roleJson), complete("OnSubmitEnterServerComplete"));
    }

    public void onesdkSubmitLevelUp(String roleJson) {
        api().onesdkSubmitLevelUp(role(roleJson), complete("OnSubmitLevelUpComplete"));
    }

    public void onesdkSubmitExitServer(String roleJson) {
        api().onesdkSubmitExitServer(role(roleJson), complete("OnSubmitExitServerComplete"));
    }

    /** The game's exit: OnGameHasExitView (the game shows its own) or OnChannelHasExitView. */
    public void onesdkExit() {
        // Exit is driven as a synthesized ACTION_DOWN press of KEYCODE_BACK through onKeyDown, so
        // the core chooses which exit view answers.
        api().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK),
                new IOneSDKAPICallback.IExitCallback() {
                    @Override
                    public void onGameHasExitView() {
                        sendMsgToUnity("OnGameHasExitView", "");
                    }

                    @Override
                    public void onChannelHasExitView() {
                        sendMsgToUnity("OnChannelHasExitView", "");
                    }
                });
    }

    public boolean onesdkCommonIsSupportFunction(String functionName) {
        // Answered synchronously from the advanced API, with no message to Unity.
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonIsSupportFunction(functionName);
    }

    /** paramJson is a CommonParam; each channel answer goes to OnCommonCallFunction {functionName, code, data}. */
    public void onesdkCommonCallFunction(final String functionName, String paramJson) {
        // functionName is final so the listener can echo it back in each message, letting Unity
        // tell apart the answers of different functions.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonCallFunction(functionName,
                CommonParam.convert2OneModel(JsonUtil.<CommonParam>fromJson(paramJson, CommonParam.class)),
                new IOneSDKListener() {
                    @Override
                    public void onOneSDKListenerCallBack(int code, String data) {
                        sendMsgToUnity("OnCommonCallFunction", json("functionName", functionName, "code", code, "data", data));
                    }
                });
    }
}
