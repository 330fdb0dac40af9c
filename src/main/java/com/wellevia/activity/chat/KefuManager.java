/*
 * Bridges the WMKefuSDK chat client to the app's callbacks and web views. init registers the
 * accepted message types and two SDK listeners. Incoming messages and online-status changes are
 * passed to the single registered listener and pushed as JSON to every web view id in pendingIds.
 * startChatSession adds ids to that set and removePendingId takes them out. Text, sound, image and
 * video messages are built through the MX API and all go through sendMessage, which fetches a
 * session id before sending. Other queries turn SDK callbacks into JsCallback replies through
 * CustomerServiceHelper or into the chat callback interfaces.
 */
package com.wellevia.activity.chat;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXMessageResult;
import com.sdk.mxsdk.bean.MXProgressInfo;
import com.sdk.mxsdk.bean.body.MXCustomMsg;
import com.tortatix.vipimsdk.GameRoleInfo;
import com.tortatix.vipimsdk.MsgType;
import com.tortatix.vipimsdk.SingleMessageListener;
import com.tortatix.vipimsdk.WMKefuCallback;
import com.tortatix.vipimsdk.WMKefuCusStateChangeListener;
import com.tortatix.vipimsdk.WMKefuDownloadCallback;
import com.tortatix.vipimsdk.WMKefuSDK;
import com.tortatix.vipimsdk.WMKefuServiceInfo;
import com.tortatix.vipimsdk.WMKefuValueCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceInfoBeanCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceJsonInfoCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceOnlineListener;
import com.wellevia.activity.chat.callback.ICustomerServiceReceiveMsgListener;
import com.wellevia.activity.chat.callback.ICustomerServiceSendMsgCallback;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.CustomerServiceHelper;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.JsCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KefuManager {

    //KeFu消息列表监听者
    private ICustomerServiceReceiveMsgListener messageListener;
    /**
     * Single slot set by setMessageListener and read when the SDK reports a status change.
     */
    private ICustomerServiceOnlineListener onlineListener;
    /**
     * Web view ids with an open chat session; a non-empty set also makes incoming messages count
     * as read instead of being added to the unread total.
     */
    private HashSet pendingIds = new HashSet();

    private KefuManager() {
    }

    /**
     * Only builds the text message; the session check and the pushes to web views happen in
     * sendMessage.
     */
    public void sendTextMessage(String text, ICustomerServiceSendMsgCallback sendMsgCallback) {
        MXMessage mxMessage = WMKefuSDK.getInstance().getMXSdkApi().createTextMessage(text);
        sendMessage(mxMessage, sendMsgCallback);
    }

    /**
     * HashSet.remove is a no-op for an id that was never added or was already removed.
     */
    public void removePendingId(String webViewId) {
        this.pendingIds.remove(webViewId);
    }

    /**
     * Same holder idiom as ChatApi: created once on first use, thread-safe through class loading.
     */
    public static KefuManager getInstance() {
        return KefuManager.InstanceHolder.instance;
    }

    private static abstract class InstanceHolder {
        private static final KefuManager instance = new KefuManager();
    }

    /**
     * Marks a sound message as played by storing a local extension JSON on it; with the values
     * below the stored text is {"soundMsgHasPlay":"1"}.
     */
    public void markAudioPlayed(String clientMsgId) {
        Logger.d("setLocalAudioFileExt clientMsgId = " + clientMsgId);
        String MP_MSG_EXTRA_VERSION_VALUE = "1";
        String MP_MSG_EXTRA_TAG = "soundMsgHasPlay";
        String SOUND_MSG_TIP_VALUE_FOR_HAS_PLAY =
                "{\"" + MP_MSG_EXTRA_TAG + "\":\"" + MP_MSG_EXTRA_VERSION_VALUE + "\"}";

        // The SDK call takes a list, so the single id is wrapped in a one-element list.
        List<String> clientMsgIds = new ArrayList<String>();
        clientMsgIds.add(clientMsgId);
        // Both outcomes are ignored, so a failed mark goes unreported and the caller is never
        // told.
        WMKefuSDK.getInstance().setMessagesLocalExt(clientMsgIds, SOUND_MSG_TIP_VALUE_FOR_HAS_PLAY, new WMKefuCallback() {
            public void onSuccess() {
            }

            public void onFail(int code, String msg) {

            }
        });
    }

    /**
     * Order matters: the SDK is initialized before the message types and listeners are set on it.
     * ChatApi calls this once from its own init.
     */
    public void init(Context context) {
        WMKefuSDK.getInstance().init(context);

        // Six message types are passed to setMessageTypeArray.
        MsgType[] list = new MsgType[]{MsgType.TEXT, MsgType.EMOTION, MsgType.IMAGE,
                MsgType.AUDIO, MsgType.VIDEO, MsgType.RICH_TEXT};
        WMKefuSDK.getInstance().setMessageTypeArray(list);

        // Runs for each new single message, first updating the listener and then pushing to the
        // open web views.
        WMKefuSDK.getInstance().setSingleMessageListener(new SingleMessageListener() {
            public void onRecNewSingleMessage(final MXMessage message) {
                try {
                    Logger.d("setSingleMessageListener");
                    if (messageListener != null) {
                        // With a web view open the message counts as seen: the listener gets an
                        // unread count of 0 and messages are marked read. Otherwise the SDK's
                        // unread total is fetched and passed on.
                        if (!pendingIds.isEmpty()) {
                            messageListener.onReceiveMsg(0, 0, message);
                            WMKefuSDK.getInstance().markMessageAsRead(1, new MXCallBack() {
                                public void onSuccess() {
                                    Logger.d("markMessageAsRead onSuccess");
                                }

                                public void onError(int i, String s) {
                                    Logger.e("markMessageAsRead i = " + i + ", s = " + s);
                                }
                            });
                        } else {
                            // The listener is called inside the SDK's asynchronous reply, so it is
                            // notified after this handler has already returned.
                            WMKefuSDK.getInstance().getTotalUnReadMessageCount(new WMKefuValueCallback<Integer>() {
                                public void onSuccess(Integer integer) {

                                    Logger.d("getTotalUnReadMessageCount integer = " + integer);
                                    messageListener.onReceiveMsg(0, integer, message);
                                }

                                // If the unread count cannot be fetched, the listener is still
                                // notified, with a count of 0.
                                public void onFail(int i, String s) {
                                    Logger.e("getTotalUnReadMessageCount i = " + i + ", s = " + s);
                                    messageListener.onReceiveMsg(0, 0, message);
                                }
                            });
                        }
                    }

                    // This push depends only on open web views, not on whether a listener is
                    // registered.
                    if (!pendingIds.isEmpty()) {
                        CustomerServiceHelper.pushToWebViews(pendingIds, buildMessageJson(message));
                    }
                } catch (Exception e) {
                    Logger.e("onRecNewSingleMessage e = " + e.getMessage());
                }
            }

        });

        //客服状态改变监听
        WMKefuSDK.getInstance().setVipCusStateChangedListener(new WMKefuCusStateChangeListener() {
            // The status goes to the web views first and then to the optional listener.
            public void onStateChanged(boolean online) {
                CustomerServiceHelper.pushOnlineStatus(pendingIds, online);
                if (onlineListener != null) {
                    onlineListener.onStatus(online);
                }
            }
        });
    }


    /**
     * Turns a message into a JSONObject through Gson. For message types 200 and 100, the customMsg
     * "data" field is replaced by its bytes decoded as a String, because Gson writes a byte array
     * as an array of numbers. Any failure, such as a null custom message, is logged and null is
     * returned.
     */
    private JSONObject buildMessageJson(MXMessage mxMessage) {
        JSONObject jsonObject = null;
        try {
            if ((mxMessage.getMsgType() == 200) || (mxMessage.getMsgType() == 100)) {
                MXCustomMsg customMsg = mxMessage.getCustomMsg();
                Logger.e("getSendJsMessage customMsg = " + customMsg);
                // The String constructor decodes the bytes with the platform default charset.
                String data = new String(customMsg.getData());
                jsonObject = new JSONObject(GsonUtils.toJson(mxMessage));
                // Overwrites the serialized data field inside customMsg and puts the object back
                // under the same key.
                JSONObject customJson = jsonObject.getJSONObject("customMsg");
                customJson.put("data", data);
                jsonObject.put("customMsg", customJson);
            } else {
                jsonObject = new JSONObject(GsonUtils.toJson(mxMessage));
            }
            Logger.e("getSendJsMessage jsonObject = " + jsonObject.toString());
        } catch (Exception e) {
            Logger.e("getSendJsMessage e = " + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Returns up to msgCount local messages for localId as a JSON array. A null list gives an
     * empty array. Messages are marked read before the reply, and the listener is then notified
     * that history was loaded.
     */
    public void getLocalMessages(String localId, int msgCount, final JsCallback callback) {
        WMKefuSDK.getInstance().getLocalSingleMessageList(localId, msgCount, new MXValueCallBack<List<MXMessage>>() {
            public void onSuccess(List<MXMessage> list) {
                JSONArray msgArray = new JSONArray();
                if (list != null) {
                    for (MXMessage mxMessage : list) {
                        msgArray.put(buildMessageJson(mxMessage));
                    }
                }

                // Marking read is independent of the reply; its result is only logged and does not
                // delay or change the callback.
                WMKefuSDK.getInstance().markMessageAsRead(1, new MXCallBack() {
                    public void onSuccess() {
                        Logger.d("getLocalMsg markMessageAsRead onSuccess");
                    }

                    public void onError(int i, String s) {
                        Logger.e("getLocalMsg markMessageAsRead i = " + i + ", s = " + s);
                    }
                });

                CustomerServiceHelper.replyWithJsonArray(msgArray, callback);
                try {
                    if (messageListener != null) {
                        // An empty MXMessage with first argument 1 and count 0 is sent to the
                        // listener as a signal rather than real content; exceptions from the
                        // listener are swallowed.
                        messageListener.onReceiveMsg(1, 0, new MXMessage());
                    }
                } catch (Exception ignored) {
                }
            }

            // On failure the SDK's own code and message are passed to the web callback.
            public void onError(int i, String s) {
                CustomerServiceHelper.replyWithError(i, s, callback);
            }

        });
    }

    /**
     * Queries the service account for the player's role. If gameUserInfo is null or its role id is
     * empty, no query is made and callback is not invoked.
     */
    public void queryServiceAccount(GameUserInfo gameUserInfo, ServiceInfoCallback callback) {
        Logger.e("setGameUserInfo gameUserInfo = " + gameUserInfo + ", gameInfoListener = " + callback);
        if (gameUserInfo != null) {
            if (!TextUtils.isEmpty(gameUserInfo.getRoleId())) {
                //游戏角色信息
                GameRoleInfo gameRoleInfo = new GameRoleInfo(gameUserInfo.getRoleId(), gameUserInfo.getServiceId(), gameUserInfo.getRoleName(),
                        gameUserInfo.getServiceName(), gameUserInfo.getRoleLevel(), gameUserInfo.getRoleVip(), gameUserInfo.getAvatar());
                // On success the callback is told first, then chat is started and the session id
                // fetched; both follow-up results are only logged.
                WMKefuSDK.getInstance().queryAccountInfo(gameRoleInfo, new WMKefuValueCallback<WMKefuServiceInfo>() {
                    public void onSuccess(WMKefuServiceInfo value) {
                        Logger.d("queryAccountInfo setGameUserInfo onSuccess value = " + value);
                        if (callback != null) {
                            callback.onSuccess(value);
                        }
                        WMKefuSDK.getInstance().onStartChat(new WMKefuCallback() {
                            public void onSuccess() {
                                Logger.e("onStartChat onSuccess");
                            }

                            public void onFail(int i, String s) {
                                Logger.e("onStartChat code = " + i + ", msg = " + s);
                            }
                        });
                        WMKefuSDK.getInstance().getKefuSessionId(new WMKefuValueCallback<String>() {
                            public void onSuccess(String s) {
                                Logger.d("getKefuSessionId onSuccess s = " + s);
                            }

                            public void onFail(int i, String s) {
                                Logger.d("getKefuSessionId i = " + i + ", s = " + s);
                            }
                        });
                    }

                    // A query failure is forwarded with the SDK's code and message.
                    public void onFail(int code, String msg) {
                        Logger.e("queryAccountInfo setGameUserInfo code = " + code + ", msg = " + msg);
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads the stored game user info using the context kept by SdkConfig and adapts the private
     * ServiceInfoCallback to the public bean callback.
     */
    public void getServiceUserInfo(final ICustomerServiceInfoBeanCallback infoBeanCallback) {
        queryServiceAccount(
                GameUserInfoHolder.getInstance().getGameUserInfoBean(SdkConfig.getInstance().getContext())
                , new ServiceInfoCallback() {
                    @Override
                    public void onSuccess(WMKefuServiceInfo serviceInfo) {
                        Logger.d("getServiceUserInfoWithSuccess onSuccess serviceInfo = " + serviceInfo);
                        if (infoBeanCallback != null) {
                            infoBeanCallback.onSuccess(serviceInfo);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Logger.e("getServiceUserInfoWithSuccess code = " + code + ", msg = " + msg);
                        if (infoBeanCallback != null) {
                            infoBeanCallback.onFail(code, msg);
                        }
                    }
                });
    }

    /**
     * Works synchronously from the service info the SDK already holds. A null callback does
     * nothing; null info reports -507 and a JSON conversion error reports -502.
     */
    public void getServiceInfoJson(ICustomerServiceJsonInfoCallback callback) {
        if (callback != null) {
            WMKefuServiceInfo wmKefuServiceInfo = WMKefuSDK.getInstance().getWMKefuServiceInfo();
            Logger.d("getKeFuUserInfoJsonString serviceInfo = " + wmKefuServiceInfo);
            if (wmKefuServiceInfo != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(GsonUtils.toJson(wmKefuServiceInfo));
                    callback.onSuccess(jsonObject);
                } catch (JSONException e) {
                    callback.onFail(-502, "Get service info error. e = " + e.getMessage());
                }
            } else {
                callback.onFail(-507, "serviceInfo is null.");
            }
        }

    }

    /**
     * Replaces any earlier listener; passing null stops listener notifications from the message
     * and history paths.
     */
    public void setMessageListener(ICustomerServiceReceiveMsgListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * Adding the same id twice has no effect because the set keeps one copy. The session id lookup
     * here only logs its result.
     */
    public void startChatSession(String webViewId) {
        pendingIds.add(webViewId);
        WMKefuSDK.getInstance().getKefuSessionId(new WMKefuValueCallback<String>() {
            public void onSuccess(String s) {
                Logger.d("getKefuSessionId onSuccess s = " + s);
            }

            public void onFail(int i, String s) {
                Logger.d("getKefuSessionId i = " + i + ", s = " + s);
            }
        });
    }

    /**
     * Passes null and an empty string for the two extra sound-message arguments; duration is
     * forwarded unchanged.
     */
    public void sendSoundMessage(String path, int duration, ICustomerServiceSendMsgCallback sendMsgCallback) {
        MXMessage mxMessage =
                WMKefuSDK.getInstance().getMXSdkApi().createSoundMessage(path, duration, null, "");
        sendMessage(mxMessage, sendMsgCallback);
    }

    public void sendImageMessage(final String resourceId, final ICustomerServiceSendMsgCallback sendMsgCallback) {
        MXMessage localMXMessage = WMKefuSDK.getInstance().getMXSdkApi().createImageMessage(resourceId);
        sendMessage(localMXMessage, sendMsgCallback);
    }

    /**
     * The snapshot size is not a parameter of createVideoMessage, so it is set on the video body
     * after the message is created.
     */
    public void sendVideoMessage(String path, String resourceId, int duration, int width, int height, String metaTag, ICustomerServiceSendMsgCallback sendMsgCallback) {
        MXMessage localMXMessage = WMKefuSDK.getInstance().getMXSdkApi().createVideoMessage(path, resourceId, duration, metaTag);
        localMXMessage.getVideoMsg().setSnapshotWidth(width);
        localMXMessage.getVideoMsg().setSnapshotHeight(height);
        sendMessage(localMXMessage, sendMsgCallback);
    }

    /**
     * Every outgoing message goes through here. A non-empty session id is required: on an empty id
     * the caller gets -502, and if fetching the id fails the SDK's code is forwarded. After
     * sendSingleMessage returns, the message is stamped with the result's ids and time, pushed to
     * the web views as our own message, and sendCallback reports success. The final delivery
     * result reaches the web views later through pushCompleteMessage.
     */
    private void sendMessage(final MXMessage message, final ICustomerServiceSendMsgCallback sendCallback) {
        WMKefuSDK.getInstance().getKefuSessionId(new WMKefuValueCallback<String>() {
            public void onSuccess(String s) {
                Logger.d("getKefuSessionId s = " + s);
                if (!TextUtils.isEmpty(s)) {
                    MXMessageResult mxMessageResult = WMKefuSDK.getInstance().sendSingleMessage(message, 0, null, "", new MXValueCallBack<MXMessageCallbackResult>() {
                        public void onSuccess(MXMessageCallbackResult mxMessageCallbackResult) {
                            Logger.d("sendSingleMessage onSuccess mxMessageCallbackResult = " + mxMessageCallbackResult);
                            // On success the server-assigned message id from the result is pushed
                            // along with the client id and sequence.
                            CustomerServiceHelper.pushCompleteMessage(pendingIds, 0, "success",
                                    message.getClientMsgId(), mxMessageCallbackResult.getMsgId(), message.getMsgSeq());
                        }

                        // On error the message's own msgId is pushed, together with the SDK's
                        // error code and text.
                        public void onError(int i, String s) {
                            CustomerServiceHelper.pushCompleteMessage(pendingIds, i, s,
                                    message.getClientMsgId(), message.getMsgId(), message.getMsgSeq());
                        }
                    });

                    // The client id, sequence and time come from the synchronous send result, so
                    // the pushed message can be matched with the later completion push.
                    message.setClientMsgId(mxMessageResult.getClientMsgId());
                    message.setMsgSeq(mxMessageResult.getMsgSeq());
                    message.setMsgTime(mxMessageResult.getMsgTime());
                    // Flags the message as sent by this user before it is serialized for the web
                    // views.
                    message.setFromMe(true);
                    Logger.d("sendMessage message = " + message);
                    try {
                        CustomerServiceHelper.pushToWebViews(pendingIds, new JSONObject(GsonUtils.toJson(message)));
                    } catch (JSONException ignored) {
                    }

                    // This success means the message was handed to the SDK; it is reported even if
                    // the JSON push above failed.
                    if (sendCallback != null) {
                        sendCallback.onSuccess();
                    }
                } else {
                    if (sendCallback != null) {
                        sendCallback.onFail(-502, "sessionId is empty.");
                    }
                }
            }

            public void onFail(int i, String s) {
                if (sendCallback != null) {
                    sendCallback.onFail(i, s);
                }
            }
        });
    }

    public void setOnlineListener(ICustomerServiceOnlineListener onlineListener) {
        this.onlineListener = onlineListener;
    }

    /**
     * Sends the evaluation through the SDK. If the success result cannot be converted to JSON, the
     * exception is swallowed and infoCallback receives neither onSuccess nor onFail.
     */
    public void evaluateService(String data, String tag, final ICustomerServiceJsonInfoCallback infoCallback) {
        WMKefuSDK.getInstance().evaluateService(data, tag, new MXValueCallBack<MXMessageCallbackResult>() {
            @Override
            public void onError(int code, String msg) {
                if (infoCallback != null) {
                    infoCallback.onFail(code, msg);
                }
            }

            @Override
            public void onSuccess(MXMessageCallbackResult mxMessageCallbackResult) {
                if (infoCallback != null) {
                    try {
                        infoCallback.onSuccess(new JSONObject(GsonUtils.toJson(mxMessageCallbackResult)));
                    } catch (JSONException ignored) {
                    }
                }
            }
        });
    }

    /**
     * Maps the caller's type to the SDK resource type: 0→3, 1→5, 2→6, 3→7. Any other value leaves
     * 0, so for example type 9 is passed on as 0.
     */
    public void downloadResource(final String resourceId, int type, final JsCallback callback) {
        int cosType = 0;
        switch (type) {
            case 0:
                cosType = 3;
                break;
            case 1:
                cosType = 5;
                break;
            case 2:
                cosType = 6;
                break;
            case 3:
                cosType = 7;
                break;
        }
        WMKefuSDK.getInstance().downloadCOSResource(resourceId, cosType, new WMKefuDownloadCallback() {
            // Progress updates are ignored; the caller hears only the final success or error.
            @Override
            public void onProgress(MXProgressInfo progressInfo) {

            }

            @Override
            public void onError(int code, String msg) {
                CustomerServiceHelper.replyWithError(code, msg, callback);
            }

            // The reply carries the requested resourceId together with the local path of the
            // downloaded file.
            @Override
            public void onSuccess(String path) {
                CustomerServiceHelper.replyUploadResult(resourceId, path, callback);
            }
        });
    }

    /**
     * Uses a placeholder message to carry clientMsgId into the callbacks. Its sequence is filled
     * in from the synchronous result once resendMessage returns.
     */
    public void resendMessage(final String clientMsgId, final JsCallback callback) {
        final MXMessage message = new MXMessage();
        message.setClientMsgId(clientMsgId);
        MXMessageResult mxMessageResult =
                WMKefuSDK.getInstance().resendMessage(clientMsgId, new MXValueCallBack<MXMessageCallbackResult>() {
                    @Override
                    public void onError(int code, String msg) {
                        CustomerServiceHelper.replyWithErrorAndMsgId(code, msg,
                                message.getClientMsgId(), callback);
                    }

                    @Override
                    public void onSuccess(MXMessageCallbackResult mxMessageCallbackResult) {
                        // Success replies with the placeholder's sequence and client id.
                        CustomerServiceHelper.replySendResult(message.getMsgSeq(),
                                message.getClientMsgId(), callback);
                    }
                });
        message.setMsgSeq(mxMessageResult.getMsgSeq());
    }

    /**
     * Private bridge that lets queryServiceAccount report to getServiceUserInfo, which then
     * forwards to the public bean callback.
     */
    private interface ServiceInfoCallback {
        //获取客服信息成功
        void onSuccess(WMKefuServiceInfo serviceInfo);

        //获取客服信息失败
        void onFail(int code, String msg);
    }
}
