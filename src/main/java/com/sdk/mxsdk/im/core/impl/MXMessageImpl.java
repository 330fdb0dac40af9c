/*
 * Implements the message API on top of native `pwim_*` functions: it turns Java message objects
 * into JSON, calls the native layer, and turns native replies back into Java callbacks. Send and
 * insert calls are synchronous and return ids at once; `messageCallBack` then files the caller's
 * callback under the clientMsgId for the later send outcome. Query, mark, delete, cancel and sync
 * calls are asynchronous: each passes an anonymous `MXResponseEvent` that parses the JSON reply
 * into `StandardBaseResult` and hands it to `CorePlatform`. Listener and progress events are moved
 * onto the main thread with `CorePlatform.runOnMainThread`. Almost every public call first checks
 * `isInitState` and reports -2 if the SDK is not ready.
 */
package com.sdk.mxsdk.im.core.impl;

import com.google.gson.reflect.TypeToken;
import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXDownloadCallback;
import com.sdk.mxsdk.MXListener;
import com.sdk.mxsdk.MXProgressCallback;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.api.MXMessageAPI;
import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXMessageResult;
import com.sdk.mxsdk.bean.MXOfflinePushInfo;
import com.sdk.mxsdk.bean.MXProgressInfo;
import com.sdk.mxsdk.bean.MXSynMessageCallBackResult;
import com.sdk.mxsdk.bean.body.MXCustomMsg;
import com.sdk.mxsdk.bean.body.MXFaceMsg;
import com.sdk.mxsdk.bean.body.MXFileMsg;
import com.sdk.mxsdk.bean.body.MXImageMsg;
import com.sdk.mxsdk.bean.body.MXLocationMsg;
import com.sdk.mxsdk.bean.body.MXPassMsg;
import com.sdk.mxsdk.bean.body.MXSoundMsg;
import com.sdk.mxsdk.bean.body.MXTextMsg;
import com.sdk.mxsdk.bean.body.MXVideoMsg;
import com.sdk.mxsdk.im.core.CorePlatform;
import com.sdk.mxsdk.im.core.MXGroupMessageEvent;
import com.sdk.mxsdk.im.core.MXHttpProgress;
import com.sdk.mxsdk.im.core.MXMessageEvent;
import com.sdk.mxsdk.im.core.MXResponseEvent;
import com.sdk.mxsdk.im.core.MXSyncHistoryMessageProgress;
import com.sdk.mxsdk.im.core.Native;
import com.sdk.mxsdk.im.core.bean.IMImageInfo;
import com.sdk.mxsdk.im.core.bean.IMUnreadResult;
import com.sdk.mxsdk.im.core.bean.StandardBaseResult;
import com.sdk.mxsdk.im.core.helpler.JsonHelper;
import com.sdk.mxsdk.im.core.util.ImageUtils;
import com.sdk.mxsdk.im.core.util.Logger;
import com.sdk.mxsdk.im.core.util.MessageUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Acts both as the message API and as an `InvocationHandler`, so a `java.lang.reflect.Proxy` over
 * `MXMessageAPI` can route each call through `invoke` for logging. The class keeps no instance
 * state, and all shared state sits in the `CorePlatform` singleton.
 */
public class MXMessageImpl implements MXMessageAPI, InvocationHandler {
    /**
     * Logging tag taken from the fully qualified class name, so log lines show the package path.
     */
    private static final String TAG = MXMessageImpl.class.getName();

    /**
     * Shared tail of the send, insert and resend calls. It copies the native result's clientMsgId,
     * msgSeq and time into the public `MXMessageResult`. If the native code is 0, the callback is
     * registered under clientMsgId so `CorePlatform` can find it when the outcome arrives later.
     * Any other code is reported at once through `onError`. For example, a result with code 0 and
     * clientMsgId "a1" stores `back` under "a1" and returns ids without calling back yet.
     */
    private MXMessageResult messageCallBack(MXValueCallBack back, com.sdk.mxsdk.im.core.MXMessageResult nativeResult) {
        // Stays null when the native call gives nothing back. The caller then gets null rather
        // than the empty result that the guard paths return, and no callback is registered or
        // fired.
        MXMessageResult mxMessageResult = null;
        if (nativeResult != null) {
            mxMessageResult = new MXMessageResult();
            mxMessageResult.setClientMsgId(nativeResult.clientMsgId);
            mxMessageResult.setMsgSeq(nativeResult.msgSeq);
            mxMessageResult.setMsgTime(nativeResult.time);

            // Code 0 from the native layer means accepted, not delivered; delivery is reported
            // later through the callback filed under clientMsgId.
            if (nativeResult.code == 0) {
                CorePlatform.getInstance().addMessageCallBack(nativeResult.clientMsgId, back);
            } else {
                CorePlatform.getInstance().onError(back, nativeResult.code, nativeResult.message);
            }
        }
        // On a nonzero code the ids are still returned alongside the error callback, so callers
        // should check the callback before trusting them.
        return mxMessageResult;
    }

    /**
     * Sends a one-to-one message. The body is serialized according to its msgType, and the
     * optional offline-push settings travel as a separate JSON string. The return value carries
     * the clientMsgId right away, while the final send status arrives through `back`.
     */
    @Override
    public MXMessageResult sendSingleMessage(String to, MXMessage mxMessage, int pushType, MXOfflinePushInfo pushInfo, String ext, MXValueCallBack<MXMessageCallbackResult> back) {
        // Error -2 signals an uninitialized SDK across this class. Guard paths return an empty
        // result object, not null.
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(back, -2, "MXSdk not init！");
            return new MXMessageResult();
        }
        // Error -3 is used across this class for a missing or invalid required argument.
        if (mxMessage == null) {
            CorePlatform.getInstance().onError(back, -3, "message is null！");
            return new MXMessageResult();
        }
        // The msgType chosen by the `create*Message` factory selects which body field
        // `MessageUtils` serializes. Building an `MXMessage` by hand without a matching type and
        // body may produce the wrong JSON.
        String jsonMessage = MessageUtils.messageBodyToJson(mxMessage, mxMessage.getMsgType());
        // A null pushInfo is handed to `JsonHelper` as is; what it yields for null depends on that
        // helper.
        String jsonPushInfo = JsonHelper.toJson(pushInfo, MXOfflinePushInfo.class);
        Logger.d(TAG, " to = " + to + " msgType = " + mxMessage.getMsgType() + " jsonMessage = " + jsonMessage + " pushType = " + pushType + " ext = " + ext);
        // Synchronous native call; it returns ids and a status code instead of taking a callback.
        com.sdk.mxsdk.im.core.MXMessageResult nativeResult = Native.pwim_send_message(to, mxMessage.getMsgType(), jsonMessage, pushType, ext, jsonPushInfo);
        Logger.d(TAG, " nativeResult = " + JsonHelper.toJson(nativeResult));
        return messageCallBack(back, nativeResult);
    }


    /**
     * Writes a single-chat message into local storage only, through a separate native entry point,
     * with no push settings.
     */
    @Override
    public MXMessageResult insertLocalSingleMessage(String to, MXMessage mxMessage, String ext, MXValueCallBack<MXMessageCallbackResult> back) {
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(back, -2, "MXSdk not init！");
            return new MXMessageResult();
        }
        if (mxMessage == null) {
            CorePlatform.getInstance().onError(back, -3, "message is null！");
            return new MXMessageResult();
        }
        String jsonMessage = MessageUtils.messageBodyToJson(mxMessage, mxMessage.getMsgType());
        // The fixed 0 fills the native push-type slot, since local inserts take no push type from
        // the caller.
        com.sdk.mxsdk.im.core.MXMessageResult nativeResult = Native.pwim_send_local_message(to, mxMessage.getMsgType(), jsonMessage, 0, ext);
        Logger.d(TAG, " nativeResult = " + JsonHelper.toJson(nativeResult));
        return messageCallBack(back, nativeResult);
    }

    /**
     * Group counterpart of `insertLocalSingleMessage`, keyed by group id instead of target user.
     */
    @Override
    public MXMessageResult insertLocalGroupMessage(String groupId, MXMessage mxMessage, String ext, MXValueCallBack<MXMessageCallbackResult> back) {
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(back, -2, "MXSdk not init！");
            return new MXMessageResult();
        }
        if (mxMessage == null) {
            CorePlatform.getInstance().onError(back, -3, "message is null！");
            return new MXMessageResult();
        }
        String jsonMessage = MessageUtils.messageBodyToJson(mxMessage, mxMessage.getMsgType());
        // The push-type slot is again fixed at 0, as in the single-chat insert.
        com.sdk.mxsdk.im.core.MXMessageResult nativeResult = Native.pwim_send_group_local_message(groupId, mxMessage.getMsgType(), jsonMessage, 0, ext);
        Logger.d(TAG, " nativeResult = " + JsonHelper.toJson(nativeResult));
        return messageCallBack(back, nativeResult);
    }


    /**
     * Sends a group message. `atall` mentions everyone, and `atList` names specific members; both
     * are passed to the native layer with the body and push data.
     */
    @Override
    public MXMessageResult sendGroupMessage(String gid, boolean atall, List<String> atList, MXMessage mxMessage, int pushType, MXOfflinePushInfo pushInfo, String ext, MXValueCallBack<MXMessageCallbackResult> back) {
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(back, -2, "MXSdk not init！");
            return new MXMessageResult();
        }
        if (mxMessage == null) {
            CorePlatform.getInstance().onError(back, -3, "message is null！");
            return new MXMessageResult();
        }
        String jsonMessage = MessageUtils.messageBodyToJson(mxMessage, mxMessage.getMsgType());
        String jsonPushInfo = JsonHelper.toJson(pushInfo, MXOfflinePushInfo.class);
        // Mentioned user ids are passed to native code as a JSON array string.
        String atlist = JsonHelper.toJson(atList);
        Logger.d(TAG, "atlist = " + atlist);
        // The argument order differs from the single send: the mention data comes before msgType.
        com.sdk.mxsdk.im.core.MXMessageResult nativeResult = Native.pwim_send_group_message(gid, atall, atlist, mxMessage.getMsgType(), jsonMessage, pushType, ext, jsonPushInfo);
        Logger.d(TAG, " nativeResult = " + JsonHelper.toJson(nativeResult));
        return messageCallBack(back, nativeResult);
    }

    /**
     * Marks a conversation read. `chatType` 1 is single chat and 2 is group, as the inline note
     * below says. The outcome arrives asynchronously through the response event.
     */
    @Override
    public void markMessageAsRead(int chatType, String targetId, MXCallBack back) {
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(back, -2, "MXSdk not init！");
            return;
        }
        //targetId 聊天目标 chatType: 单聊 1, 群聊 2
        Native.pwim_set_hasread(targetId, chatType, new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String result, Object extra) {
                // The null check runs only when the reply arrives, so the native request is still
                // sent even with no callback.
                if (back == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + result);
                // The raw `StandardBaseResult` type is used because a plain callback needs only
                // the code and message, not a typed result.
                StandardBaseResult baseResult = JsonHelper.fromJson(result, new TypeToken<StandardBaseResult>() {
                });
                // `CorePlatform.callBack` chooses between success and error from the parsed
                // result.
                CorePlatform.getInstance().callBack(back, baseResult);
            }
        }, MXSdkImpl.sContext);
    }

    /**
     * Sends an earlier message again by its clientMsgId. The result goes through the same
     * `messageCallBack` path as a fresh send, so the callback is filed under the id again.
     */
    @Override
    public MXMessageResult resendMessage(String clientMsgId, MXValueCallBack<MXMessageCallbackResult> back) {
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(back, -2, "MXSdk not init！");
            return new MXMessageResult();
        }
        // Only null is rejected here; an empty string still reaches the native layer.
        if (clientMsgId == null) {
            CorePlatform.getInstance().onError(back, -3, "clientMsgId is null！");
            return new MXMessageResult();
        }
        com.sdk.mxsdk.im.core.MXMessageResult nativeResult = Native.pwim_resend_message(clientMsgId);
        return messageCallBack(back, nativeResult);
    }

    /**
     * Stores the cancel listener in `CorePlatform` instead of registering it with native code
     * directly. A null listener is logged and ignored, so any earlier listener stays in place.
     */
    @Override
    public void setMessageCancelListener(MXListener.MXMessageCancelListener eventListener) {
        if (eventListener == null) {
            Logger.e(TAG, "eventListener is null");
            return;
        }
        CorePlatform.getInstance().setMessageCancelListener(eventListener);
    }

    /**
     * Registers a native listener for incoming single-chat messages. Each event is turned into an
     * `MXMessage` and delivered on the main thread. A null listener is ignored, so any listener
     * set earlier stays in place.
     */
    @Override
    public void setSingleMessageListener(final MXListener.MXSingleMessageListener messageListener) {
        if (messageListener == null) {
            Logger.e(TAG, "messageListener is null");
            return;
        }
        // Each call registers a new native listener object; whether it replaces the earlier one
        // depends on native code.
        Native.pwim_set_message_listener(new MXMessageEvent() {
            @Override
            public void onMessageEvent(final long id, String clientMsgId, String msgSeq, long msgTime, boolean isFromMe, String from, String to, final int msgType, final String msgBody, boolean is_cancel, int pushtype, String ext, int sendStatus, Object extra) {
                Logger.d(TAG, "id = " + id + " clientMsgId= " + clientMsgId + " msgSeq= " + msgSeq + " msgTime= " + msgTime + " isFromMe= " + isFromMe + " from= " + from + " to= " + to + " msgType= " + msgType + " msgBody = " + msgBody + " is_cancel = " + is_cancel + " pushtype = " + pushtype + " ext = " + ext + " sendStatus = " + sendStatus);

                // The envelope fields are filled on the native callback thread, and only body
                // parsing is deferred to the main-thread runnable.
                final MXMessage message = new MXMessage();
                // Type 1 marks the message as single chat, matching the chatType value 1 used
                // elsewhere in this class.
                message.setType(1);
                message.setFromMe(isFromMe);
                message.setMsgId(id);
                message.setClientMsgId(clientMsgId);
                message.setTo(to);
                message.setFrom(from);
                message.setMsgSeq(msgSeq);
                message.setMsgTime(msgTime);
                message.setExt(ext);
                message.setMsgType(msgType);
                message.setCancel(is_cancel);
                message.setPushType(pushtype);
                message.setSendStatus(sendStatus);
                // `message`, `msgBody` and `msgType` are captured as finals, so the runnable
                // decodes the body even after this event method has returned.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        messageListener.onRecvNewSingleMessage(MessageUtils.jsonToMessageBody(message, msgBody, msgType));
                    }
                };
                // The app listener always runs on the main thread, never on the native callback
                // thread.
                CorePlatform.getInstance().runOnMainThread(runnable);
            }
        }, MXSdkImpl.sContext);
    }

    @Override
    public void setGroupMessageListener(final MXListener.MXGroupMessageListener messageListener) {
        if (messageListener == null) {
            Logger.e(TAG, "messageListener is null");
            return;
        }
        // The group event has extra gid, atall and atme parameters in place of the single-chat
        // `to`.
        Native.pwim_set_group_message_listener(new MXGroupMessageEvent() {
            @Override
            public void onMessageEvent(long id, String clientMsgId, String msgSeq, long msgTime, boolean isFromMe, String from, String gid, boolean atall, boolean atme, final int msgType, final String msgBody, boolean is_cancel, int pushtype, String ext, int sendStatus, Object extra) {
                Logger.d(TAG, "id = " + id + " clientMsgId= " + clientMsgId + " msgSeq= " + msgSeq + " msgTime= " + msgTime + " isFromMe= " + isFromMe + " from= " + from + " gid= " + gid + " atall= " + atall + " atme= " + atme + " msgType= " + msgType + " msgBody = " + msgBody + " is_cancel = " + is_cancel + " pushtype = " + pushtype + " ext = " + ext + " sendStatus = " + sendStatus);
                Logger.i(TAG, "id = " + id + " from= " + from + " gid= " + gid + " msgType= " + msgType + " msgBody = " + msgBody);
                final MXMessage message = new MXMessage();
                // Type 2 marks a group message. No `to` is set here; the group id goes in gid
                // instead.
                message.setType(2);
                message.setFromMe(isFromMe);
                message.setMsgId(id);
                message.setMsgSeq(msgSeq);
                message.setClientMsgId(clientMsgId);
                message.setGid(gid);
                message.setAtMe(atme);
                message.setAtAll(atall);
                message.setFrom(from);
                message.setMsgTime(msgTime);
                message.setExt(ext);
                message.setMsgType(msgType);
                message.setCancel(is_cancel);
                message.setPushType(pushtype);
                message.setSendStatus(sendStatus);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        messageListener.onRecvNewGroupMessage(MessageUtils.jsonToMessageBody(message, msgBody, msgType));
                    }
                };
                // Like the single listener, body decoding and listener dispatch happen on the main
                // thread.
                CorePlatform.getInstance().runOnMainThread(runnable);
            }
        }, MXSdkImpl.sContext);
    }

    /**
     * Each factory below builds an unsent `MXMessage`, fills one body field and sets the msgType
     * code that `MessageUtils` uses to serialize it. The codes are text 1, face 2, image 3,
     * location 4, sound 5, video 6, file 7, pass 9 and custom 100.
     */
    @Override
    public MXMessage createTextMessage(String desc) {
        MXMessage mxMessage = new MXMessage();
        MXTextMsg textMsg = new MXTextMsg(desc);
        mxMessage.setTextMsg(textMsg);
        mxMessage.setMsgType(1);
        return mxMessage;
    }

    /**
     * Reads the image's pixel size from the local file at creation time. If `ImageUtils` returns
     * null, the width and height are simply left unset.
     */
    @Override
    public MXMessage createImageMessage(String imagePath) {
        MXMessage mxMessage = new MXMessage();
        MXImageMsg imageMsg = new MXImageMsg(imagePath);
        // Runs synchronously on the calling thread, so a large file delays this call.
        IMImageInfo imageInfo = ImageUtils.getImageInfo(imagePath);
        if (null != imageInfo) {
            imageMsg.setOriginImgWidth(imageInfo.getWidth());
            imageMsg.setOriginImgHeight(imageInfo.getHeight());
        }
        mxMessage.setImageMsg(imageMsg);
        mxMessage.setMsgType(3);
        return mxMessage;
    }

    @Override
    public MXMessage createLocationMessage(String latitude, String longitude, String address) {
        MXMessage mxMessage = new MXMessage();
        MXLocationMsg locationMsg = new MXLocationMsg(latitude, longitude, address);
        mxMessage.setLocationMsg(locationMsg);
        mxMessage.setMsgType(4);
        return mxMessage;
    }

    /**
     * The sound body keeps both the local path and the raw bytes, along with a caller-supplied
     * msgId.
     */
    @Override
    public MXMessage createSoundMessage(String localPath, int soundTime, byte[] data, String msgId) {
        MXMessage mxMessage = new MXMessage();
        MXSoundMsg soundMsg = new MXSoundMsg(soundTime, data, localPath, msgId);
        mxMessage.setSoundMsg(soundMsg);
        mxMessage.setMsgType(5);
        return mxMessage;
    }

    @Override
    public MXMessage createFaceMessage(int faceIndex, byte[] data) {
        MXMessage mxMessage = new MXMessage();
        MXFaceMsg faceMsg = new MXFaceMsg(faceIndex, data);
        mxMessage.setFaceMsg(faceMsg);
        mxMessage.setMsgType(2);
        return mxMessage;
    }

    /**
     * `MXVideoMsg` takes the video uuid, then the preview uuid, then the local path and duration,
     * which is a different order from this method's parameters.
     */
    @Override
    public MXMessage createVideoMessage(String videoCloudUUID, String videoLocalPath, int videoDuration, String previewImageCloudUUID) {
        MXMessage mxMessage = new MXMessage();
        MXVideoMsg videoMsg = new MXVideoMsg(videoCloudUUID, previewImageCloudUUID, videoLocalPath, videoDuration);
        mxMessage.setVideoMsg(videoMsg);
        mxMessage.setMsgType(6);
        return mxMessage;
    }

    /**
     * The file body pairs a cloud uuid with a local path; neither is checked here.
     */
    @Override
    public MXMessage createFileMessage(String fileCloudUUID, String filePath) {
        MXMessage mxMessage = new MXMessage();
        MXFileMsg fileMsg = new MXFileMsg(fileCloudUUID, filePath);
        mxMessage.setFileMsg(fileMsg);
        mxMessage.setMsgType(7);
        return mxMessage;
    }

    /**
     * Custom messages carry opaque bytes under type 100, outside the 1–9 range used by the
     * built-in kinds.
     */
    @Override
    public MXMessage createCustomMessage(byte[] customData) {
        MXMessage mxMessage = new MXMessage();
        MXCustomMsg customMsg = new MXCustomMsg(customData);
        mxMessage.setCustomMsg(customMsg);
        mxMessage.setMsgType(100);
        return mxMessage;
    }

    /**
     * The pass body is filled with a setter instead of a constructor; its type code is 9.
     */
    @Override
    public MXMessage createPassMessage(byte[] data) {
        MXMessage mxMessage = new MXMessage();
        MXPassMsg passMsg = new MXPassMsg();
        passMsg.setData(data);
        mxMessage.setPassMsg(passMsg);
        mxMessage.setMsgType(9);
        return mxMessage;
    }

    /**
     * Fetches single-chat history for `targetId`, up to `limit` messages. The third native
     * argument, 1, selects single chat. The list is parsed from JSON into `List<MXMessage>` and
     * handed to `back`.
     */
    @Override
    public void getHistorySingleMessageList(int limit, String targetId, final MXValueCallBack<List<MXMessage>> back) {
        // Unlike the send calls, a null callback stops the call before the native request is sent,
        // because there would be nowhere to deliver the list.
        if (back == null) {
            Logger.e(TAG, "callback is null");
            return;
        }
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(back, -2, "MXSdk not init！");
            return;
        }
        //targetId 聊天对象
        Native.pwim_request_history_message(targetId, limit, 1, new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String result, Object extra) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + result);
                // The `TypeToken` keeps the generic list type, so Gson builds `MXMessage` objects
                // instead of maps.
                StandardBaseResult baseResult = JsonHelper.fromJson(result, new TypeToken<StandardBaseResult<List<MXMessage>>>() {
                });
                CorePlatform.getInstance().callBack(back, baseResult);
            }
        }, MXSdkImpl.sContext);
    }


    /**
     * Same as the single-chat history call, with chatType 2 and a group id.
     */
    @Override
    public void getHistoryGroupMessageList(int limit, String gid, final MXValueCallBack<List<MXMessage>> back) {
        if (back == null) {
            Logger.e(TAG, "callback is null");
            return;
        }
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(back, -2, "MXSdk not init！");
            return;
        }
        Native.pwim_request_history_message(gid, limit, 2, new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String result, Object extra) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + result);
                StandardBaseResult baseResult = JsonHelper.fromJson(result, new TypeToken<StandardBaseResult<List<MXMessage>>>() {
                });
                CorePlatform.getInstance().callBack(back, baseResult);
            }
        }, MXSdkImpl.sContext);
    }

    /**
     * Reads messages from local storage for chat partner `id`. `clientMsgId` is passed to the
     * native layer as the anchor and `limit` as the count. The native argument order here is id,
     * chatType, anchor, limit, which differs from the history request.
     */
    @Override
    public void getLocalSingleMessageList(String clientMsgId, int limit, String id, final MXValueCallBack<List<MXMessage>> back) {
        if (back == null) {
            Logger.e(TAG, "callback is null");
            return;
        }
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(back, -2, "MXSdk not init！");
            return;
        }
        //id 聊天对象
        Native.pwim_request_local_message(id, 1, clientMsgId, limit, new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String result, Object extra) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + result);
                StandardBaseResult baseResult = JsonHelper.fromJson(result, new TypeToken<StandardBaseResult<List<MXMessage>>>() {
                });
                CorePlatform.getInstance().callBack(back, baseResult);
            }
        }, MXSdkImpl.sContext);
    }


    /**
     * Group form of the local read, with chatType 2 and `id` as the group.
     */
    @Override
    public void getLocalGroupMessageList(String clientMsgId, int limit, String id, final MXValueCallBack<List<MXMessage>> back) {
        if (back == null) {
            Logger.e(TAG, "callback is null");
            return;
        }
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(back, -2, "MXSdk not init！");
            return;
        }
        Native.pwim_request_local_message(id, 2, clientMsgId, limit, new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String result, Object extra) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + result);
                StandardBaseResult baseResult = JsonHelper.fromJson(result, new TypeToken<StandardBaseResult<List<MXMessage>>>() {
                });
                CorePlatform.getInstance().callBack(back, baseResult);
            }
        }, MXSdkImpl.sContext);
    }

    /**
     * Proxy entry point. It logs the method and its arguments, then reflects the call onto this
     * same object.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Logger.printMethodInfo(TAG, method, args);
        // An exception thrown inside the target method comes out of `Method.invoke` wrapped in
        // `InvocationTargetException`, and this method rethrows that wrapper unchanged.
        return method.invoke(this, args);
    }

    /**
     * Asks native code to sync single-chat history for `id` from anchor `clientMsgId`, up to
     * `limit` messages. The reply is parsed into `MXSynMessageCallBackResult`.
     */
    @Override
    public void synchronizeHistorySingleMessage(String clientMsgId, int limit, String id, final MXValueCallBack<MXSynMessageCallBackResult> back) {
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(back, -2, "MXSdk not init！");
            return;
        }
        // This native call takes the id first and the anchor second, unlike the local-message
        // request above.
        Native.pwim_request_sync_message(id, clientMsgId, limit, new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String result, Object extra) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + result);
                StandardBaseResult baseResult = JsonHelper.fromJson(result, new TypeToken<StandardBaseResult<MXSynMessageCallBackResult>>() {
                });
                CorePlatform.getInstance().callBack(back, baseResult);
            }
        }, MXSdkImpl.sContext);
    }

    /**
     * Group counterpart that uses a separate native entry point instead of a chatType argument.
     */
    @Override
    public void synchronizeHistoryGroupMessage(String clientMsgId, int limit, String id, final MXValueCallBack<MXSynMessageCallBackResult> back) {
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(back, -2, "MXSdk not init！");
            return;
        }
        Native.pwim_request_sync_group_message(id, clientMsgId, limit, new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String result, Object extra) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + result);
                StandardBaseResult baseResult = JsonHelper.fromJson(result, new TypeToken<StandardBaseResult<MXSynMessageCallBackResult>>() {
                });
                CorePlatform.getInstance().callBack(back, baseResult);
            }
        }, MXSdkImpl.sContext);
    }

    /**
     * Fetches the total unread count. The result is unpacked from `IMUnreadResult` so the caller
     * receives a plain Integer instead of the wrapper.
     */
    @Override
    public void getTotalUnReadMessageCount(final MXValueCallBack<Integer> back) {
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(back, -2, "MXSdk not init！");
            return;
        }
        Native.pwim_request_unread_count(new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String result, Object extra) {
                if (back == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + result);
                // A null parse, for example from an empty reply, reaches the else branch below and
                // is reported as -1.
                StandardBaseResult baseResult = JsonHelper.fromJson(result, new TypeToken<StandardBaseResult<IMUnreadResult>>() {
                });
                if (null != baseResult) {
                    // A nonzero code is forwarded with the server's own code and message.
                    if (baseResult.getCode() == 0) {
                        if (baseResult.getResult() != null) {
                            CorePlatform.getInstance().onSuccess(back, ((IMUnreadResult) baseResult.getResult()).getUnreadCount());
                        }
                    } else {
                        CorePlatform.getInstance().onError(back, baseResult.getCode(), baseResult.getMessage());
                    }
                } else {
                    CorePlatform.getInstance().onError(back, -1, "result is null");
                }
            }
        }, MXSdkImpl.sContext);
    }

    /**
     * Marks every conversation read in one native request; the outcome arrives through the
     * response event.
     */
    @Override
    public void markAllMessageAsRead(final MXCallBack back) {
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(back, -2, "MXSdk not init！");
            return;
        }
        Native.pwim_set_all_hasread(new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String result, Object extra) {
                if (back == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + result);
                StandardBaseResult baseResult = JsonHelper.fromJson(result, new TypeToken<StandardBaseResult>() {
                });
                CorePlatform.getInstance().callBack(back, baseResult);
            }
        }, MXSdkImpl.sContext);
    }

    /**
     * Attaches the same local `ext` string to each listed message. The ids are sent as one JSON
     * array, so the whole batch is a single native request.
     */
    @Override
    public void setMessagesLocalExt(List<String> clientMsgIds, String ext, final MXCallBack back) {
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(back, -2, "MXSdk not init！");
            return;
        }
        String list = JsonHelper.toJson(clientMsgIds);
        Logger.d(TAG, "clientMsgIdListJson = " + list);
        Native.pwim_request_set_message_info(list, ext, new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String result, Object extra) {
                if (back == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + result);
                StandardBaseResult baseResult = JsonHelper.fromJson(result, new TypeToken<StandardBaseResult>() {
                });
                CorePlatform.getInstance().callBack(back, baseResult);
            }
        }, MXSdkImpl.sContext);
    }

    /**
     * Recalls a sent message by its numeric msgId, not its clientMsgId. The outcome arrives
     * asynchronously through `back`.
     */
    @Override
    public void cancelMessage(long msgId, final MXCallBack back) {
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(back, -2, "MXSdk not init！");
            return;
        }
        // A msgId of 0 is treated as missing and reported as -3, even though the message text says
        // null.
        if (msgId == 0) {
            CorePlatform.getInstance().onError(back, -3, "msgId is null！");
            return;
        }
        Native.pwim_request_unsend_message(msgId, new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String result, Object extra) {
                // The reply is logged before the null check, so failures still appear in the log
                // when no callback is given.
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + result);
                if (back == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }
                StandardBaseResult baseResult = JsonHelper.fromJson(result, new TypeToken<StandardBaseResult>() {
                });
                CorePlatform.getInstance().callBack(back, baseResult);
            }
        },MXSdkImpl.sContext);
    }

    /**
     * Synchronously asks native code whether a message may still be recalled. Only code 0 yields
     * true, and any other code, or an uninitialized SDK, yields false.
     */
    @Override
    public boolean isCancelableMessage(String msgId) {
        if (!CorePlatform.getInstance().isInitState()) {
            Logger.e(TAG, "MXSdk not init！");
            return false;
        }
        boolean is = false;
        // The native call returns a status code; nonzero values are logged but not passed back to
        // the caller.
        int code = Native.pwim_check_message_can_unsend(msgId);
        Logger.d(TAG, "result == " + code);
        if (code == 0) {
            is = true;
        }
        return is;
    }


    /**
     * Deletes stored messages by clientMsgId. A null list is reported with -3, as an invalid
     * parameter.
     */
    @Override
    public void deleteLocalMessage(List<String> list, final MXCallBack callBack) {
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callBack, -2, "MXSdk not init！");
            return;
        }
        if (list == null) {
            CorePlatform.getInstance().onError(callBack, -3, "clientMsgIdList is null！");
            return;
        }
        // The ids are serialized into one JSON array, so the deletion is sent as a single native
        // request.
        String clientMsgIds = JsonHelper.toJson(list);
        Logger.d(TAG, "clientMsgIds = " + clientMsgIds);
        Native.pwim_delete_local_message(clientMsgIds, new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String result, Object extra) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + result);
                if (callBack == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }
                StandardBaseResult baseResult = JsonHelper.fromJson(result, new TypeToken<StandardBaseResult>() {
                });
                CorePlatform.getInstance().callBack(callBack, baseResult);
            }
        },MXSdkImpl.sContext);
    }

    /**
     * Downloads a cloud resource, identified by `key` and `id` with its source and chat type, to
     * local `path`. Progress and the final result both go to `callBack`: progress on the main
     * thread, the result through `CorePlatform.callBack`.
     */
    @Override
    public void downloadCOSResource(String key, String path, int sourceType, int chatType, String id, final MXDownloadCallback callBack) {
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callBack, -2, "MXSdk not init！");
            return;
        }
        // Both the storage key and the destination path are required, and the error message
        // includes both values.
        if (path == null || key == null) {
            CorePlatform.getInstance().onError(callBack, -3, "path is " + path + " uuid is " + key);
            return;
        }
        // The same five values identify the download again in `cancelDownloadCOSResource`, so a
        // cancel must pass identical arguments.
        Native.pwim_request_cloudfile(id, sourceType, chatType, key, path, new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String result, Object extra) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + result);
                if (callBack == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }
                StandardBaseResult baseResult = JsonHelper.fromJson(result, new TypeToken<StandardBaseResult>() {
                });
                CorePlatform.getInstance().callBack(callBack, baseResult);
            }
        }, new MXHttpProgress() {
            @Override
            public void onProgress(String id, int sourceType, int chatType, String key, final int download, final int total, Object extra) {
                Logger.d(TAG, "download = " + download + " code = " + total + " result = " + total);
                if (callBack == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // `MXProgressInfo` is built with done first and total second; for example,
                        // 512 of 2048 becomes (512, 2048).
                        MXProgressInfo value = new MXProgressInfo(download, total);
                        callBack.onProgress(value);
                    }
                };
                CorePlatform.getInstance().runOnMainThread(runnable);
            }
        },MXSdkImpl.sContext);
    }

    /**
     * Cancels a download started by `downloadCOSResource`. It runs synchronously: the native
     * return code decides the outcome before this method returns.
     */
    @Override
    public void cancelDownloadCOSResource(String key, String path, int sourceType, int chatType, String id, MXCallBack callBack) {
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callBack, -2, "MXSdk not init！");
            return;
        }
        if (path == null || key == null) {
            CorePlatform.getInstance().onError(callBack, -3, "path is " + path + " uuid is " + key);
            return;
        }
        // Code 0 means cancelled; any other code is passed to the callback with a fixed message.
        int code = Native.pwim_cancel_download(id, sourceType, chatType, key, path);
        if (code == 0) {
            CorePlatform.getInstance().onSuccess(callBack);
        } else {
            CorePlatform.getInstance().onError(callBack, code, "cancel download failed!");
        }
    }

    /**
     * Starts a full history sync and reports progress and completion to one callback. The
     * `autoStartAfterComplete` flag is passed straight to native code.
     */
    @Override
    public void synchronizeAllHistoryMessage(boolean autoStartAfterComplete, final MXProgressCallback callBack) {
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callBack, -2, "MXSdk not init！");
            return;
        }
        Native.pwim_request_sync_all_messages(autoStartAfterComplete, new MXResponseEvent() {
            @Override
            public void onResponse(int request, int code, String result, Object extra) {
                Logger.d(TAG, "request = " + request + " code = " + code + " result = " + result);
                if (callBack == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }
                StandardBaseResult baseResult = JsonHelper.fromJson(result, new TypeToken<StandardBaseResult>() {
                });
                CorePlatform.getInstance().callBack(callBack, baseResult);
            }
        }, new MXSyncHistoryMessageProgress() {
            @Override
            public void onProgress(final int total, final int download, Object extra) {
                Logger.d(TAG, "download = " + download + " code = " + total + " result = " + total);
                if (callBack == null) {
                    Logger.e(TAG, "callback is null");
                    return;
                }
                // As with file downloads, progress is posted to the main thread, while the final
                // result goes through `CorePlatform.callBack`.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        MXProgressInfo value = new MXProgressInfo(download, total);
                        callBack.onProgress(value);
                    }
                };
                CorePlatform.getInstance().runOnMainThread(runnable);
            }
        },MXSdkImpl.sContext);
    }
}
