/*
 * Entry point for the customer-service chat features, delegating each call to the KefuManager
 * singleton. A call goes through only when this object's own initialized flag is set and
 * ActivitySDK also reports itself initialized. When either check fails, calls that take a chat
 * callback report code -500 with "Init fail.", calls that take a JsCallback get the same error
 * through CustomerServiceHelper.replyWithError, and the rest do nothing. init must succeed before
 * any other method has an effect.
 */
package com.wellevia.activity.chat;

import android.content.Context;

import com.sdk.mxsdk.bean.MXMessage;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.chat.callback.ICustomerServiceInfoBeanCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceJsonInfoCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceOnlineListener;
import com.wellevia.activity.chat.callback.ICustomerServiceReceiveMsgListener;
import com.wellevia.activity.chat.callback.ICustomerServiceSendMsgCallback;
import com.wellevia.activity.utils.CustomerServiceHelper;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.JsCallback;

public class ChatApi {

    /**
     * Set only by init, and stays false if the chat SDK classes cannot be loaded or
     * KefuManager.init throws.
     */
    private boolean initialized = false;

    /**
     * Holder idiom: the single instance is built when InstanceHolder is first loaded, so the JVM's
     * class initialization makes creation thread-safe without locking.
     */
    public static ChatApi getInstance() {
        return ChatApi.InstanceHolder.instance;
    }

    /**
     * When not initialized, the failure is reported straight away on the caller's thread instead
     * of going through KefuManager's asynchronous session lookup.
     */
    public void sendTextMessage(String text, final ICustomerServiceSendMsgCallback sendMsgCallback) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            KefuManager.getInstance().sendTextMessage(text, sendMsgCallback);
        } else {
            if (sendMsgCallback != null) {
                sendMsgCallback.onFail(-500, "Init fail.");
            }
        }
    }

    /**
     * Removes the web view from the id set that KefuManager pushes incoming messages, send results
     * and online status to.
     */
    public void removePendingMessage(String webViewId) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            KefuManager.getInstance().removePendingId(webViewId);
        }
    }

    public void getServiceUserInfoWithSuccess(final ICustomerServiceInfoBeanCallback serviceInfoCallback) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            KefuManager.getInstance().getServiceUserInfo(serviceInfoCallback);
        } else {
            if (serviceInfoCallback != null) {
                serviceInfoCallback.onFail(-500, "Init fail.");
            }
        }
    }

    /**
     * KefuManager holds one listener, so this replaces any listener registered earlier.
     */
    public void receiveServiceSingleMessage(ICustomerServiceReceiveMsgListener<MXMessage> messageListener) {
        Logger.d("receiveServiceSingleMessage mIsInit = " + initialized);
        if (initialized && ActivitySDK.getInstance().isInit()) {
            KefuManager.getInstance().setMessageListener(messageListener);
        }
    }

    /**
     * Like the message listener, only the latest online listener is kept.
     */
    public void serviceOnlineStatusUpdateHandler(ICustomerServiceOnlineListener onlineListener) {
        Logger.d("serviceOnlineStatusUpdateHandler mIsInit = " + initialized);
        if (initialized && ActivitySDK.getInstance().isInit()) {
            KefuManager.getInstance().setOnlineListener(onlineListener);
        }
    }

    private ChatApi() {
    }

    /**
     * Loads both SDK classes by name first, so a missing chat library throws
     * ClassNotFoundException here, which is caught, and chat stays disabled instead of failing on
     * first use.
     */
    public void init(Context context) {
        try {
            Class.forName("com.tortatix.vipimsdk.WMKefuSDK");
            Class.forName("com.wellevia.chat.WMChatSDK");
            KefuManager.getInstance().init(context);
            // Reached only after both class lookups and KefuManager.init have completed without
            // throwing.
            this.initialized = true;
        } catch (Exception exception) {
            this.initialized = false;
        }
    }

    /**
     * Errors go back through the JsCallback so the web side always gets a reply, even before
     * initialization.
     */
    public void getLocalMessages(final String webViewId, final int count, final JsCallback callback) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            KefuManager.getInstance().getLocalMessages(webViewId, count, callback);
        } else {
            CustomerServiceHelper.replyWithError(-500, "Init fail.", callback);
        }
    }

    /**
     * Registers the web view id for pushes and triggers a session id lookup in KefuManager.
     */
    public void startChatSession(String webViewId) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            KefuManager.getInstance().startChatSession(webViewId);
        }
    }

    public void sendSoundMessage(String soundPath, int duration, final ICustomerServiceSendMsgCallback sendMsgCallback) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            KefuManager.getInstance().sendSoundMessage(soundPath, duration, sendMsgCallback);
        } else {
            if (sendMsgCallback != null) {
                sendMsgCallback.onFail(-500, "Init fail.");
            }
        }
    }

    /**
     * No callback; the played mark is stored on the message locally and its result is not
     * reported.
     */
    public void markAudioPlayed(String clientMsgId) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            KefuManager.getInstance().markAudioPlayed(clientMsgId);
        }
    }

    public void sendImageMessage(String imagePath, final ICustomerServiceSendMsgCallback sendMsgCallback) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            KefuManager.getInstance().sendImageMessage(imagePath, sendMsgCallback);
        }
    }

    public void sendVideoMessage(String videoPath, String imagePath, int duration, int width, int height, String metaTag, final ICustomerServiceSendMsgCallback sendMsgCallback) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            KefuManager.getInstance().sendVideoMessage(videoPath, imagePath, duration, width, height, metaTag, sendMsgCallback);
        }
    }

    /**
     * type is passed through unchanged; KefuManager maps it to the resource type the SDK expects.
     */
    public void downloadResource(final String filePath, int type, final JsCallback callback) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            KefuManager.getInstance().downloadResource(filePath, type, callback);
        } else {
            CustomerServiceHelper.replyWithError(-500, "Init fail.", callback);
        }
    }

    /**
     * clientId is the client-side message id that was returned when the message was first sent.
     */
    public void resendMessage(final String clientId, final JsCallback callback) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            KefuManager.getInstance().resendMessage(clientId, callback);
        } else {
            CustomerServiceHelper.replyWithError(-500, "Init fail.", callback);
        }

    }

    public void getServiceInfoJson(final ICustomerServiceJsonInfoCallback jsonInfoCallback) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            KefuManager.getInstance().getServiceInfoJson(jsonInfoCallback);
        } else {
            if (jsonInfoCallback != null) {
                jsonInfoCallback.onFail(-500, "Init fail.");
            }
        }
    }

    /**
     * data and metaTag are passed to the SDK's evaluation call unchanged.
     */
    public void evaluateService(final String data, String metaTag, final ICustomerServiceJsonInfoCallback jsonInfoCallback) {
        if (initialized && ActivitySDK.getInstance().isInit()) {
            KefuManager.getInstance().evaluateService(data, metaTag, jsonInfoCallback);
        } else {
            if (jsonInfoCallback != null) {
                jsonInfoCallback.onFail(-500, "Init fail.");
            }
        }
    }

    /**
     * Abstract and private so it is never instantiated; it exists only to hold the lazily created
     * instance.
     */
    private static abstract class InstanceHolder {
        public static final ChatApi instance = new ChatApi();
    }
}
