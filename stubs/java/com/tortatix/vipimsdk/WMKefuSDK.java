// Stand-in for the maker's customer-service IM SDK (com.tortatix.vipimsdk.WMKefuSDK), over the in-tree MX
// IM SDK: the chat session is the single chat with the service account (kefuId); send, resend, history,
// unread and read marks, local extras and downloads go through MXSdk. The service server (SERVER) gives a
// role its service account and the role's IM login, and takes the evaluations.
package com.tortatix.vipimsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXSdk;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.api.MXMessageAPI;
import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXMessageResult;
import com.sdk.mxsdk.bean.MXOfflinePushInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class WMKefuSDK {
    private static final WMKefuSDK INSTANCE = new WMKefuSDK();
    static final String SERVER = "https://activity.standin.example/kefu/";
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private WMKefuServiceInfo serviceInfo;
    private SingleMessageListener messageListener;
    private WMKefuCusStateChangeListener stateListener;

    public static WMKefuSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public MXMessageAPI getMXSdkApi() {
        return MXSdk.getInstance();
    }

    /** The real SDK registers the types with its server; the IM core here accepts every type. */
    public void setMessageTypeArray(MsgType[] types) {
    }

    public void setSingleMessageListener(SingleMessageListener listener) {
        messageListener = listener;
    }

    /** The service account's IM presence, told after each account lookup. */
    public void setVipCusStateChangedListener(WMKefuCusStateChangeListener listener) {
        stateListener = listener;
    }

    /** Asks the server for the role's service account, then signs the role in to the IM as the server says. */
    public void queryAccountInfo(GameRoleInfo role, final WMKefuValueCallback<WMKefuServiceInfo> callback) {
        final JSONObject body = new JSONObject();
        try {
            body.put("roleId", role.roleId).put("serverId", role.serverId).put("roleName", role.roleName)
                    .put("serverName", role.serverName).put("roleLevel", role.roleLevel).put("roleVip", role.roleVip)
                    .put("avatar", role.avatar);
        } catch (Exception ignored) {
        }
        post("accountInfo", body, new WMKefuValueCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                final WMKefuServiceInfo info = new WMKefuServiceInfo();
                info.kefuId = data.optString("kefuId");
                info.nickname = data.optString("nickname");
                info.avatar = data.optString("avatar");
                final JSONObject im = data.optJSONObject("im");
                MXSdk.getInstance().init(context, im.optInt("appId"), im.optString("appKey"), null, new MXValueCallBack<String>() {
                    @Override
                    public void onSuccess(String deviceId) {
                        MXSdk.getInstance().login(im.optString("uid"), im.optString("token"), new MXCallBack() {
                            @Override
                            public void onSuccess() {
                                serviceInfo = info;
                                MXSdk.getInstance().setSingleMessageListener(message -> {
                                    if (messageListener != null && info.kefuId.equals(message.getFrom())) {
                                        messageListener.onRecNewSingleMessage(message);
                                    }
                                });
                                callback.onSuccess(info);
                                MXSdk.getInstance().queryUserIsOnline(info.kefuId, new MXValueCallBack<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean online) {
                                        if (stateListener != null) {
                                            stateListener.onStateChanged(online);
                                        }
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                    }
                                });
                            }

                            @Override
                            public void onError(int code, String message) {
                                callback.onFail(code, message);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.onFail(code, message);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /** POSTs JSON to the service server off the main thread; {code, message, data} answers on the main thread. */
    private void post(final String path, final JSONObject body, final WMKefuValueCallback<JSONObject> callback) {
        new Thread(() -> {
            int code = -1;
            String message;
            JSONObject data = null;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    in.transferTo(text);
                }
                JSONObject reply = new JSONObject(text.toString("UTF-8"));
                code = reply.optInt("code", -1);
                message = reply.optString("message");
                data = reply.optJSONObject("data");
            } catch (Exception e) {
                message = e.toString();
            }
            final int fCode = code;
            final String fMessage = message;
            final JSONObject fData = data;
            main.post(() -> {
                if (fCode == 0) {
                    callback.onSuccess(fData);
                } else {
                    callback.onFail(fCode, fMessage);
                }
            });
        }).start();
    }

    public WMKefuServiceInfo getWMKefuServiceInfo() {
        return serviceInfo;
    }

    private String sessionId() {
        return serviceInfo == null ? "" : serviceInfo.kefuId;
    }

    public void onStartChat(WMKefuCallback callback) {
        if (serviceInfo == null) {
            callback.onFail(-507, "serviceInfo is null.");
        } else {
            callback.onSuccess();
        }
    }

    public void getKefuSessionId(WMKefuValueCallback<String> callback) {
        callback.onSuccess(sessionId());
    }

    private static MXCallBack adapt(final WMKefuCallback callback) {
        return new MXCallBack() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String message) {
                callback.onFail(code, message);
            }
        };
    }

    public void setMessagesLocalExt(List<String> clientMsgIds, String ext, WMKefuCallback callback) {
        MXSdk.getInstance().setMessagesLocalExt(clientMsgIds, ext, adapt(callback));
    }

    public void markMessageAsRead(int chatType, MXCallBack callback) {
        MXSdk.getInstance().markMessageAsRead(chatType, sessionId(), callback);
    }

    public void getTotalUnReadMessageCount(final WMKefuValueCallback<Integer> callback) {
        MXSdk.getInstance().getTotalUnReadMessageCount(new MXValueCallBack<Integer>() {
            @Override
            public void onSuccess(Integer value) {
                callback.onSuccess(value);
            }

            @Override
            public void onError(int code, String message) {
                callback.onFail(code, message);
            }
        });
    }

    public void getLocalSingleMessageList(String clientMsgId, int count, MXValueCallBack<List<MXMessage>> callback) {
        MXSdk.getInstance().getLocalSingleMessageList(clientMsgId, count, sessionId(), callback);
    }

    public MXMessageResult sendSingleMessage(MXMessage message, int pushType, MXOfflinePushInfo pushInfo, String receiverId,
                                             MXValueCallBack<MXMessageCallbackResult> callback) {
        return MXSdk.getInstance().sendSingleMessage(sessionId(), message, pushType, pushInfo, receiverId, callback);
    }

    public MXMessageResult resendMessage(String clientMsgId, MXValueCallBack<MXMessageCallbackResult> callback) {
        return MXSdk.getInstance().resendMessage(clientMsgId, callback);
    }

    /** The evaluation of a session goes to the service server; its answer names the evaluation (msgId). */
    public void evaluateService(String evaluate, String sessionId, final MXValueCallBack<MXMessageCallbackResult> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("sessionId", sessionId).put("evaluate", evaluate);
        } catch (Exception ignored) {
        }
        post("evaluate", body, new WMKefuValueCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject value) {
                MXMessageCallbackResult result = new MXMessageCallbackResult();
                result.setMsgId(value.optLong("msgId"));
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /** The resource (its uuid is its url) goes to kefu/<hash> under the cache dir; the last argument names the file. */
    public void downloadCOSResource(String resourceId, int resourceType, WMKefuDownloadCallback callback) {
        MXSdk.getInstance().downloadCOSResource(resourceId, resourceId, 0, resourceType, "kefu/" + Integer.toHexString(resourceId.hashCode()), callback);
    }
}
