// Stand-in for the maker's customer-service IM SDK (com.tortatix.vipimsdk.WMKefuSDK), over the in-tree MX
// IM SDK: the chat session is the single chat with the service account (kefuId); send, resend, history,
// unread and read marks, local extras and downloads go through MXSdk. The service account comes from the
// maker's service server, which this stand-in does not reach: queryAccountInfo fails, so no session exists
// and nothing is sent until a real account lookup is wired in.
package com.tortatix.vipimsdk;

import android.content.Context;

import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXListener;
import com.sdk.mxsdk.MXSdk;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.api.MXMessageAPI;
import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXMessageResult;
import com.sdk.mxsdk.bean.MXOfflinePushInfo;

import org.json.JSONObject;

import java.util.List;

public class WMKefuSDK {
    private static final WMKefuSDK INSTANCE = new WMKefuSDK();
    private WMKefuServiceInfo serviceInfo;
    private SingleMessageListener messageListener;

    public static WMKefuSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        MXSdk.getInstance().setSingleMessageListener(new MXListener.MXSingleMessageListener() {
            @Override
            public void onRecvNewSingleMessage(MXMessage message) {
                if (messageListener != null && serviceInfo != null) {
                    messageListener.onRecNewSingleMessage(message);
                }
            }
        });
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

    /** Online state is pushed by the service server, which this stand-in does not reach. */
    public void setVipCusStateChangedListener(WMKefuCusStateChangeListener listener) {
    }

    public void queryAccountInfo(GameRoleInfo roleInfo, WMKefuValueCallback<WMKefuServiceInfo> callback) {
        callback.onFail(-1, "customer-service server not reachable");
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
        MXSdk.getInstance().getLocalSingleMessageList(sessionId(), count, clientMsgId, callback);
    }

    public MXMessageResult sendSingleMessage(MXMessage message, int pushType, MXOfflinePushInfo pushInfo, String receiverId,
                                             MXValueCallBack<MXMessageCallbackResult> callback) {
        return MXSdk.getInstance().sendSingleMessage(sessionId(), message, pushType, pushInfo, receiverId, callback);
    }

    public MXMessageResult resendMessage(String clientMsgId, MXValueCallBack<MXMessageCallbackResult> callback) {
        return MXSdk.getInstance().resendMessage(clientMsgId, callback);
    }

    /** The evaluation goes to the service account as a custom message {"tag", "data"}. */
    public void evaluateService(String data, String tag, MXValueCallBack<MXMessageCallbackResult> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("tag", tag);
            json.put("data", data);
        } catch (Exception ignored) {
        }
        MXMessage message = MXSdk.getInstance().createCustomMessage(json.toString().getBytes());
        sendSingleMessage(message, 0, null, "", callback);
    }

    public void downloadCOSResource(String resourceId, int resourceType, WMKefuDownloadCallback callback) {
        MXSdk.getInstance().downloadCOSResource(resourceId, resourceId, 0, resourceType, "", callback);
    }
}
