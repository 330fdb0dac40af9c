/*
 * Connects a chat page running in WebViews to ChatApi and WebActivityDelegate. Methods called from
 * JS check their input, call into those objects and answer through a JsCallback, while the push
 * methods send native events to WebViews. Every reply is a JSON string with "code" and "message",
 * and success paths add a "result" object; code 0 with "success" means success. Methods that take
 * a BaseInfo read their fields from its "data" object and answer -501 without calling ChatApi when
 * that object is absent. Push methods resolve each id through WebViewRegistry's map of weak
 * WebView references and deliver a {"type","data"} string through WebViewBridgeManager.
 */
package com.wellevia.activity.utils;

import android.webkit.WebView;

import com.wellevia.activity.WebActivityDelegate;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.chat.callback.ICustomerServiceJsonInfoCallback;
import com.wellevia.activity.js.WebViewRegistry;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.models.AudioFileInfo;
import com.wellevia.activity.models.ChatPageLayoutParams;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.jsbridge.JsCallback;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServiceHelper {
    /**
     * js请求加载客服信息
     * @param jsCallback
     */
    public static void initCustomerService(final JsCallback jsCallback) {
        // The reply waits until ChatApi calls back. A failure forwards ChatApi's code and message
        // unchanged, and a success wraps the service info under "result".
        ChatApi.getInstance().getServiceInfoJson(new ICustomerServiceJsonInfoCallback() {
            @Override
            public void onFail(int code, String msg) {
                replyWithError(code, msg, jsCallback);
            }

            @Override
            public void onSuccess(JSONObject serviceInfoJson) {
                replyWithJson(serviceInfoJson, jsCallback);
            }
        });
    }

    /**
     * js请求获取键盘高度
     * @param delegate
     * @param jsCallback
     */
    public static void getKeyboardHeight(WebActivityDelegate delegate, JsCallback jsCallback) {
        JSONObject jsonObject = new JSONObject();
        // JSON errors are caught and ignored, so a reply is still sent with whatever fields were
        // put before the failure; the other reply builders in this class follow the same pattern.
        try {
            jsonObject.put("code", 0);
            jsonObject.put("message", "success");

            JSONObject jsonData = new JSONObject();
            // The height is read from the delegate when the request arrives and is nested as
            // {"result":{"height":h}}.
            jsonData.put("height", delegate.getKeyboardInputHeight());

            jsonObject.put("result", jsonData);
        } catch (Exception e) {
        }
        // A null callback means the request gets no answer; each reply in this class checks this
        // the same way.
        if (jsCallback != null) {
            jsCallback.onCallback(jsonObject.toString());
        }
    }

    /**
     * js获取本地消息
     * @param baseInfo
     * @param jsCallback
     */
    public static void fetchHistoryMessages(BaseInfo baseInfo, final JsCallback jsCallback) {
        // The checks short-circuit left to right, so getJsonObject() and optJSONObject are only
        // called on non-null values. Any missing link answers -501 and skips ChatApi.
        if (baseInfo == null || baseInfo.getJsonObject() == null || baseInfo.getJsonObject().optJSONObject("data") == null) {
            replyWithError(-501, "wrong json string.", jsCallback);
            return;
        }

        JSONObject dataJson = baseInfo.getJsonObject().optJSONObject("data");
        // For absent keys, optString gives "" and optInt gives 0, and these defaults are passed on
        // as they are. ChatApi answers the JS side itself through jsCallback.
        String lastMsgSeq = dataJson.optString("lastMsgSeq");
        int count = dataJson.optInt("count");

        ChatApi.getInstance().getLocalMessages(lastMsgSeq, count, jsCallback);
    }

    /**
     * js暴露接口，手动渲染客服页面
     * @param delegate
     * @param chatRoutePage
     * @param jsCallback
     */
    public static void renderCustomerServicePage(WebActivityDelegate delegate, CustomerServicePage chatRoutePage, final JsCallback jsCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 0);
            jsonObject.put("message", "success");
        } catch (Exception e) {
        }
        // The success reply goes out before the delegate is told that rendering finished, so JS is
        // answered whatever that call does. The delegate is used outside the try and must be
        // non-null.
        if (jsCallback != null) {
            jsCallback.onCallback(jsonObject.toString());
        }
        delegate.renderCustomerServicePageComplete(chatRoutePage);
    }

    /**
     * 原生向前端发送消息事件
     * @param moduleWebViewIds
     * @param msgBaseInfo
     */
    public static void pushToWebViews(HashSet<String> moduleWebViewIds, final JSONObject msgBaseInfo) {
        // The raw Iterator means each element is cast to String, and a HashSet gives no fixed
        // delivery order across WebViews.
        Iterator iter = moduleWebViewIds.iterator();
        while (iter.hasNext()) {
            final String webViewId = (String) iter.next();
            // Ids with no registry entry, or whose WebView has been collected, are skipped
            // silently, and nothing is reported to the caller.
            final WeakReference<WebView> webViewWeakReference = (WeakReference<WebView>) WebViewRegistry.getInstance().getWebViewMap().get(webViewId);
            if (webViewWeakReference != null && webViewWeakReference.get() != null) {
                // The message string is rebuilt for each live WebView, with the same content each
                // time.
                WebViewBridgeManager.getInstance().nativeToJsWithWebView(buildSendMsgJson(msgBaseInfo), webViewWeakReference.get());
            }
        }
    }

    /**
     * Produces {"type":"vipCustomerServiceSendMsg","data":chatMsg}. With a null chatMsg,
     * org.json's put removes the key, leaving only "type".
     */
    private static String buildSendMsgJson(JSONObject chatMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "vipCustomerServiceSendMsg");
            jsonObject.put("data", chatMsg);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    /**
     * 原生向前端发送消息完成事件
     * @param moduleWebViewIds
     * @param code
     * @param message
     * @param clientMsgId
     * @param msgId
     * @param msgSeq
     */
    public static void pushCompleteMessage(HashSet<String> moduleWebViewIds, final int code, final String message, final String clientMsgId, final long msgId, final String msgSeq) {
        // Uses the same delivery rules as pushToWebViews; only the payload differs.
        Iterator iter = moduleWebViewIds.iterator();
        while (iter.hasNext()) {
            final String webViewId = (String) iter.next();
            final WeakReference<WebView> webViewWeakReference = (WeakReference<WebView>) WebViewRegistry.getInstance().getWebViewMap().get(webViewId);
            if (webViewWeakReference != null && webViewWeakReference.get() != null) {
                WebViewBridgeManager.getInstance().nativeToJsWithWebView(buildCompleteMsgJson(code, message, clientMsgId, msgId, msgSeq), webViewWeakReference.get());
            }
        }
    }

    /**
     * Nests the send outcome under "data". For example, code 0, message "success", clientMsgId
     * "c1", msgId 42 and msgSeq "7" give
     * {"type":"vipCustomerServiceCompleteMsg","data":{"code":0,"message":"success","clientMsgId":"c1","msgId":42,"msgSeq":"7"}}.
     * A null string drops its key.
     */
    private static String buildCompleteMsgJson(int code, String message, String clientMsgId, long msgId, String msgSeq) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();;
        try {
            jsonObject.put("type", "vipCustomerServiceCompleteMsg");
            jsonObject1.put("code", code);
            jsonObject1.put("message", message);
            jsonObject1.put("clientMsgId", clientMsgId);
            jsonObject1.put("msgId", msgId);
            jsonObject1.put("msgSeq", msgSeq);
            jsonObject.put("data", jsonObject1);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    /**
     * 返回发送消息的clientMsgId和msgSeq
     * @param msgSeq
     * @param clientMsgId
     * @param jsCallback
     */
    public static void replySendResult(String msgSeq, String clientMsgId, final JsCallback jsCallback) {
        // Takes msgSeq before clientMsgId, the reverse of the order they are written into
        // "result", so callers must pass them in this order.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 0);
            jsonObject.put("message", "success");
            JSONObject jsonData = new JSONObject();
            jsonData.put("clientMsgId", clientMsgId);
            jsonData.put("msgSeq", msgSeq);
            jsonObject.put("result", jsonData);
        } catch (Exception e) {
        }
        if (jsCallback != null) {
            jsCallback.onCallback(jsonObject.toString());
        }
    }

    /**
     * js暴露接口，重新发送消息
     * @param baseInfo
     * @param jsCallback
     */
    public static void recallMessage(BaseInfo baseInfo, JsCallback jsCallback) {
        if (baseInfo == null || baseInfo.getJsonObject() == null || baseInfo.getJsonObject().optJSONObject("data") == null) {
            replyWithError(-501, "wrong json string.", jsCallback);
            return;
        }

        // A missing "clientMsgId" becomes "" and is still handed to ChatApi, which answers through
        // jsCallback.
        String clientMsgId = baseInfo.getJsonObject().optJSONObject("data").optString("clientMsgId");

        ChatApi.getInstance().resendMessage(clientMsgId, jsCallback);
    }

    /**
     * js暴露接口，播放音频
     * @param delegate
     * @param audioFileInfo
     * @param jsCallback
     */
    public static void playAudioFile(WebActivityDelegate delegate, AudioFileInfo audioFileInfo, JsCallback jsCallback) {
        // Playback is handed to the delegate first. ChatApi then marks audioId as played as soon
        // as that call returns, without waiting for any playback reply. audioFileInfo must be
        // non-null.
        delegate.customPlayAudioFile(audioFileInfo, jsCallback);
        ChatApi.getInstance().markAudioPlayed(audioFileInfo.audioId);
    }

    /**
     * js暴露接口，停止播放音频
     * @param delegate
     * @param jsCallback
     */
    public static void stopAudioPlayback(WebActivityDelegate delegate, JsCallback jsCallback) {
        delegate.customStopPlayingAudio();
    }

    /**
     * 原生向前端发送客服在线状态
     * @param moduleWebViewIds
     * @param online
     */
    public static void pushOnlineStatus(HashSet<String> moduleWebViewIds, boolean online) {
        // Uses the same delivery rules as pushToWebViews.
        Iterator iter = moduleWebViewIds.iterator();
        while (iter.hasNext()) {
            final String webViewId = (String) iter.next();
            final WeakReference<WebView> webViewWeakReference = (WeakReference<WebView>) WebViewRegistry.getInstance().getWebViewMap().get(webViewId);
            if (webViewWeakReference != null && webViewWeakReference.get() != null) {
                WebViewBridgeManager.getInstance().nativeToJsWithWebView(buildOnlineStatusJson(online), webViewWeakReference.get());
            }
        }
    }

    /**
     * For online true this yields
     * {"type":"vipCustomerServiceKeFuOnlineUpdate","data":{"online":true}}.
     */
    private static String buildOnlineStatusJson(boolean online) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject.put("type", "vipCustomerServiceKeFuOnlineUpdate");
            jsonObject1.put("online", online);
            jsonObject.put("data", jsonObject1);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    /**
     * js暴露接口，下载资源
     * @param baseInfo
     * @param jsCallback
     */
    public static void downloadResource(BaseInfo baseInfo, JsCallback jsCallback) {
        if (baseInfo == null || baseInfo.getJsonObject() == null || baseInfo.getJsonObject().optJSONObject("data") == null) {
            replyWithError(-501, "wrong json string.", jsCallback);
            return;
        }

        JSONObject dataJson = baseInfo.getJsonObject().optJSONObject("data");
        // Absent keys become uuid "" and resourceType 0 and are forwarded unchanged; ChatApi
        // answers through jsCallback.
        String uuid = dataJson.optString("uuid");
        int resourceType = dataJson.optInt("resourceType");

        ChatApi.getInstance().downloadResource(uuid, resourceType, jsCallback);
    }

    /**
     * Answers {"code":0,"message":"success","result":{"uuid":...,"filePath":...}}. A null uuid or
     * filePath drops that key from result.
     */
    public static void replyUploadResult(String uuid, String filePath, final JsCallback jsCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 0);
            jsonObject.put("message", "success");
            JSONObject jsonData = new JSONObject();
            jsonData.put("uuid", uuid);
            jsonData.put("filePath", filePath);
            jsonObject.put("result", jsonData);
        } catch (Exception e) {
        }
        if (jsCallback != null) {
            jsCallback.onCallback(jsonObject.toString());
        }
    }

    /**
     * js暴露接口，提交评价
     * @param baseInfo
     * @param jsCallback
     */
    public static void submitEvaluate(BaseInfo baseInfo, final JsCallback jsCallback) {
        if (baseInfo == null || baseInfo.getJsonObject() == null || baseInfo.getJsonObject().optJSONObject("data") == null) {
            replyWithError(-501, "wrong json string.", jsCallback);
            return;
        }

        JSONObject dataJson = baseInfo.getJsonObject().optJSONObject("data");
        // The call below takes evaluate before sessionId, the reverse of the order they are read
        // here. Its outcome is forwarded the same way as in initCustomerService.
        String sessionId = dataJson.optString("sessionId");
        String evaluate = dataJson.optString("evaluate");

        ChatApi.getInstance().evaluateService(evaluate, sessionId, new ICustomerServiceJsonInfoCallback() {
            @Override
            public void onFail(int code, String msg) {
                replyWithError(code, msg, jsCallback);
            }

            @Override
            public void onSuccess(JSONObject result) {
                replyWithJson(result, jsCallback);
            }
        });
    }

    /**
     * js暴露接口，获取左侧图标宽度
     * @param delegate
     * @param jsCallback
     */
    public static void getLeftPicWidth(WebActivityDelegate delegate, JsCallback jsCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 0);
            jsonObject.put("message", "success");

            JSONObject jsonData = new JSONObject();
            // The width comes from the delegate when the request arrives.
            jsonData.put("leftPicWidth", delegate.getChatPageLeftPicWidth());

            jsonObject.put("result", jsonData);
        } catch (Exception e) {
        }
        if (jsCallback != null) {
            jsCallback.onCallback(jsonObject.toString());
        }
    }

    /**
     * js暴露接口，设置左侧图标宽度
     * @param delegate
     * @param chatPageLayoutParams
     * @param jsCallback
     */
    public static void setLeftPicWidth(WebActivityDelegate delegate, ChatPageLayoutParams chatPageLayoutParams, JsCallback jsCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The delegate call runs before any key is put, so if it throws, the catch leaves the
            // object empty and the reply is the string "{}".
            delegate.setChatPageLeftPicWidth(chatPageLayoutParams);
            jsonObject.put("code", 0);
            jsonObject.put("message", "success");
        } catch (Exception e) {
        }
        if (jsCallback != null) {
            jsCallback.onCallback(jsonObject.toString());
        }
    }

    /**
     * 返回带result json数据
     * @param result
     * @param jsCallback
     */
    public static void replyWithJson(final JSONObject result, final JsCallback jsCallback) {
        // A null result removes the key, giving {"code":0,"message":"success"}; any other value is
        // nested as it is.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 0);
            jsonObject.put("message", "success");
            jsonObject.put("result", result);
        } catch (Exception e) {
        }
        if (jsCallback != null) {
            jsCallback.onCallback(jsonObject.toString());
        }
    }

    /**
     * 返回带result json数组
     * @param result
     * @param jsCallback
     */
    public static void replyWithJsonArray(final JSONArray result, final JsCallback jsCallback) {
        // Uses the same envelope as replyWithJson but with a JSONArray as "result"; a null array
        // drops the key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 0);
            jsonObject.put("message", "success");
            jsonObject.put("result", result);
        } catch (Exception e) {
        }
        if (jsCallback != null) {
            jsCallback.onCallback(jsonObject.toString());
        }
    }

    /**
     * 返回失败结果及clientMsgId
     * @param code
     * @param message
     * @param clientMsgId
     * @param jsCallback
     */
    public static void replyWithErrorAndMsgId(final int code, final String message, String clientMsgId, final JsCallback jsCallback) {
        // Unlike replyWithError, this failure also carries {"result":{"clientMsgId":id}}, so the
        // reply identifies which message failed. Code and message are not checked.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", message);
            JSONObject jsonData = new JSONObject();
            jsonData.put("clientMsgId", clientMsgId);
            jsonObject.put("result", jsonData);
        } catch (Exception e) {
        }
        if (jsCallback != null) {
            jsCallback.onCallback(jsonObject.toString());
        }
    }

    /**
     * 返回失败结果
     * @param code
     * @param message
     * @param jsCallback
     */
    public static void replyWithError(final int code, final String message, final JsCallback jsCallback) {
        // Passes code and message through unchanged, with no "result". For example, the validation
        // failures in this class give {"code":-501,"message":"wrong json string."}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", message);
        } catch (Exception e) {
        }
        if (jsCallback != null) {
            jsCallback.onCallback(jsonObject.toString());
        }
    }
}
