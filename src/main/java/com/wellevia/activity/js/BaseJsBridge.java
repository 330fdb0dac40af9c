/*
 * Sits between the JsActions interface and the page actions. Every method in the mapping block
 * only forwards its arguments to one abstract method that ActivityJsImpl supplies, while the rest
 * of JsActions is answered here from the SDK's helpers. Replies go back to the page as JSON
 * strings through JsCallback. reply wraps a code, a "success" or "failed" message and an optional
 * result object, while input errors on the ajax, safariOpen, database and game paths send an
 * ErrorMessages string instead. data() turns missing info or a missing data object into an empty
 * JSONObject, so handlers read defaults instead of failing on null.
 */
package com.wellevia.activity.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.biz.TakePicCacheManager;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.console.ConsoleWindow;
import com.wellevia.activity.jsbridge.BaseWebViewBridge.PageEventListener;
import com.wellevia.activity.manager.ErrorMessages;
import com.wellevia.activity.models.ActIdInfo;
import com.wellevia.activity.models.ActShareParams;
import com.wellevia.activity.models.AjaxJsonParams;
import com.wellevia.activity.models.AlbumParams;
import com.wellevia.activity.models.AudioFileInfo;
import com.wellevia.activity.models.AudioMessageInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.CacheEntry;
import com.wellevia.activity.models.CaptureParams;
import com.wellevia.activity.models.ChatPageLayoutParams;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.DataOperation;
import com.wellevia.activity.models.DebugLogInfo;
import com.wellevia.activity.models.HttpHeaderProvider;
import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.JsLogInfo;
import com.wellevia.activity.models.LiveCommand;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.models.OpenFileParams;
import com.wellevia.activity.models.PageActionParams;
import com.wellevia.activity.models.PageParams;
import com.wellevia.activity.models.PermissionParams;
import com.wellevia.activity.models.PermissionQueryParams;
import com.wellevia.activity.models.RotateParams;
import com.wellevia.activity.models.ShareDialogParams;
import com.wellevia.activity.models.UploadFileParams;
import com.wellevia.activity.models.UploadImageInfo;
import com.wellevia.activity.models.VideoConfig;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.models.WebViewScreenInfo;
import com.wellevia.activity.models.ZipListInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.activity.net.FairyHttpEngine;
import com.wellevia.activity.net.ResultCallback;
import com.wellevia.activity.utils.HashUtil;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ParamUtil;
import com.wellevia.activity.utils.PrefsCache;
import com.wellevia.activity.utils.ReflectUtils;
import com.wellevia.activity.utils.UrlParamUtils;
import com.wellevia.jsbridge.JsCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes the JsActions names (which JsActionProxy scrambles) to the page actions ActivityJsImpl
 * implements, and answers the actions that need no web container itself: ajax, safariOpen,
 * game-answered actions, log/console, database, cookies, device info, notifyNextShow, render
 * events, player capability and web view state.
 */
abstract class BaseJsBridge implements JsActions {

    // ---- page actions implemented by ActivityJsImpl ----
    public abstract void playVodVideo(BaseInfo baseInfo, JsCallback callback);
    public abstract void handleBridgeInfo(BaseInfo baseInfo, JsCallback callback);
    public abstract void handleBridgeInfoAlt(BaseInfo baseInfo, JsCallback callback);
    public abstract void openEmotionPanel(JsCallback callback);
    public abstract void showEmotionDialog(JsCallback callback);
    public abstract void clearCache(JsCallback callback);
    public abstract void removeCloseArea(JsCallback callback);
    public abstract void openInnerWebView(BaseInfo baseInfo, JsCallback callback);
    public abstract void startLiveVideo(JsCallback callback);
    public abstract void handleBridgeData(BaseInfo baseInfo, JsCallback callback);
    public abstract void chooseImage(Context context, UploadImageInfo info, JsCallback callback);
    public abstract void stopAudio(JsCallback callback);
    public abstract void handleWebAction(JsCallback callback);
    public abstract void handleWebActionAlt(JsCallback callback);
    public abstract void handleWebActionThird(JsCallback callback);
    /**
     * Returns the boolean that isSupported hands back as its answer.
     */
    public abstract boolean evaluateJs(String script);
    public abstract void savePhoto(BaseInfo baseInfo, JsCallback callback);
    public abstract void uploadImage(Context context, UploadImageInfo info, JsCallback callback);
    public abstract void getLoginData(JsCallback callback);
    public abstract void sharePageComplete(BaseInfo baseInfo, JsCallback callback);
    public abstract void startLiveStream(VideoConfig config, JsCallback callback);
    public abstract void handlePlayerEmpty(LiveCommand liveCommand, JsCallback callback);
    public abstract void handlePermissionQuery(PermissionQueryParams params, JsCallback callback);
    public abstract void openImagePicker(ImagePickerBean bean, JsCallback callback);
    public abstract void queryPermission(PermissionParams params, JsCallback callback);
    public abstract void webViewCapture(CaptureParams captureParams, JsCallback callback);
    public abstract void playLiveVideo(LiveCommand liveCommand, JsCallback callback);
    public abstract void getScaleInfo(JsCallback callback);
    public abstract void requestPermission(PermissionParams params, JsCallback callback);
    public abstract void handleRotate(RotateParams params, JsCallback callback);
    public abstract void handleVodVideo(VodPlayerInfo vodPlayerInfo, JsCallback callback);
    public abstract void showAlbumPicker(AlbumParams params, JsCallback callback);
    public abstract void uploadNativeFile(UploadFileParams params, JsCallback callback);
    public abstract void uploadDebugFile(BaseInfo info, JsCallback callback);
    public abstract void stopAudioRecord(AudioMessageInfo info, JsCallback callback);
    public abstract void editNativeFile(MediaPickInfo info, JsCallback callback);
    public abstract void actSdkShare(ActShareParams params, JsCallback callback);
    public abstract void openImageListPreview(ImagePreviewInfo info, JsCallback callback);
    public abstract void getEmojiDataInfo(ZipListInfo zipInfo, JsCallback callback);
    /**
     * The only page action with neither arguments nor a callback; start() is its caller here.
     */
    public abstract void cancelClosingNotice();
    public abstract void handleBridgeMessage(BaseInfo baseInfo, JsCallback callback);
    public abstract void setChatPageLayout(ChatPageLayoutParams params, JsCallback callback);
    public abstract void openCustomerServicePage(CustomerServicePage page, JsCallback callback);
    public abstract void getActId(ActIdInfo info, JsCallback callback);
    public abstract void openFile(OpenFileParams params, JsCallback callback);
    public abstract void playAudio(AudioFileInfo info, JsCallback callback);
    public abstract void ajaxJsonCache(AjaxJsonParams info, JsCallback callback);
    public abstract void startAudioRecord(AudioMessageInfo info, JsCallback callback);
    public abstract void uploadLogFile(DebugLogInfo info, JsCallback callback);

    // ---- JsActions -> page action (page function name in the comment) ----
    @Override public void openPage(Context c, UploadImageInfo i, JsCallback cb) { chooseImage(c, i, cb); } // imgPicker
    /**
     * Each mapping only forwards: the argument order is kept and the callback is passed on
     * untouched, so whatever the page action replies is what the page receives.
     */
    @Override public void openPageAlt(Context c, UploadImageInfo i, JsCallback cb) { uploadImage(c, i, cb); } // uploadImg(Picker)
    @Override public void handleBaseInfo(BaseInfo b, JsCallback cb) { handleBridgeMessage(b, cb); } // vipCustomerServiceGetLocalMsg
    @Override public void handleActIdInfo(ActIdInfo i, JsCallback cb) { getActId(i, cb); }
    @Override public void handleDebugLogInfo(DebugLogInfo i, JsCallback cb) { uploadLogFile(i, cb); }
    @Override public void handleActShareParams(ActShareParams p, JsCallback cb) { actSdkShare(p, cb); }
    @Override public void handleUploadFileParams(UploadFileParams p, JsCallback cb) { uploadNativeFile(p, cb); }
    @Override public void handleAjaxJsonParams(AjaxJsonParams p, JsCallback cb) { ajaxJsonCache(p, cb); }
    @Override public void handleVideoConfig(VideoConfig v, JsCallback cb) { startLiveStream(v, cb); } // createVideoPlayer
    @Override public void handleAlbumParams(AlbumParams p, JsCallback cb) { showAlbumPicker(p, cb); }
    @Override public void handleLiveCommand(LiveCommand l, JsCallback cb) { handlePlayerEmpty(l, cb); } // controlVodPlayer
    @Override public void replyLiveCommand(LiveCommand l, JsCallback cb) { playLiveVideo(l, cb); } // controlVideoPlayer
    @Override public void handleVodPlayerInfo(VodPlayerInfo v, JsCallback cb) { handleVodVideo(v, cb); } // createVodPlayer
    @Override public void handleCaptureParams(CaptureParams p, JsCallback cb) { webViewCapture(p, cb); } // screenShots
    @Override public void handleChatPageLayoutParams(ChatPageLayoutParams p, JsCallback cb) { setChatPageLayout(p, cb); }
    @Override public void handleRotateParams(RotateParams p, JsCallback cb) { handleRotate(p, cb); }
    @Override public void handleAudioFileInfo(AudioFileInfo i, JsCallback cb) { playAudio(i, cb); }
    @Override public void handleCustomerServicePage(CustomerServicePage p, JsCallback cb) { openCustomerServicePage(p, cb); }
    @Override public void handleOpenFileParams(OpenFileParams p, JsCallback cb) { openFile(p, cb); } // openDeeplink
    @Override public void handleMediaPickInfo(MediaPickInfo i, JsCallback cb) { editNativeFile(i, cb); }
    @Override public void handleAudioMessageInfo(AudioMessageInfo i, JsCallback cb) { startAudioRecord(i, cb); }
    /**
     * The handle and reply variants of one parameter type reach different actions, here start
     * versus stop recording and, for PermissionParams, request versus query. So the JsActions
     * name, not the parameter type, picks the action.
     */
    @Override public void replyAudioMessageInfo(AudioMessageInfo i, JsCallback cb) { stopAudioRecord(i, cb); }
    @Override public void handleImagePreviewInfo(ImagePreviewInfo i, JsCallback cb) { openImageListPreview(i, cb); }
    @Override public void handleZipListInfo(ZipListInfo i, JsCallback cb) { getEmojiDataInfo(i, cb); }
    @Override public void handlePermissionQueryParams(PermissionQueryParams p, JsCallback cb) { handlePermissionQuery(p, cb); } // updateWebViewProperty
    @Override public void handlePermissionParams(PermissionParams p, JsCallback cb) { requestPermission(p, cb); }
    @Override public void replyPermissionParams(PermissionParams p, JsCallback cb) { queryPermission(p, cb); }
    @Override public void handleImagePicker(ImagePickerBean b, JsCallback cb) { openImagePicker(b, cb); }
    /**
     * The WebViewScreenInfo is dropped; getScaleInfo answers from the callback alone.
     */
    @Override public void handleWebViewScreenInfo(WebViewScreenInfo i, JsCallback cb) { getScaleInfo(cb); } // webViewInfo
    @Override public void replyBaseInfo(BaseInfo b, JsCallback cb) { uploadDebugFile(b, cb); } // reportDebugSDKLogFiles
    @Override public void shareBaseInfo(BaseInfo b, JsCallback cb) { sharePageComplete(b, cb); }
    @Override public void shareCallback(JsCallback cb) { getLoginData(cb); }
    @Override public void saveBaseInfo(BaseInfo b, JsCallback cb) { openInnerWebView(b, cb); } // openNativeWebview
    @Override public void saveCallback(JsCallback cb) { handleWebAction(cb); } // getChatPageLeftPicWidth
    @Override public void openBaseInfo(BaseInfo b, JsCallback cb) { savePhoto(b, cb); }
    @Override public void openCallback(JsCallback cb) { startLiveVideo(cb); } // closeVideoPlayer
    @Override public void loadBaseInfo(BaseInfo b, JsCallback cb) { handleBridgeData(b, cb); } // resendVipCustomerServiceMsg
    @Override public void updateBaseInfo(BaseInfo b, JsCallback cb) { playVodVideo(b, cb); } // closeVodPlayer
    @Override public void updateCallback(JsCallback cb) { stopAudio(cb); } // vipCustomerServiceStopPlayAudioFile
    @Override public void removeBaseInfo(BaseInfo b, JsCallback cb) { handleBridgeInfo(b, cb); } // vipCustomerServiceEvaluate
    @Override public void removeCallback(JsCallback cb) { handleWebActionAlt(cb); } // getKeyboardInputHeight
    @Override public void queryBaseInfo(BaseInfo b, JsCallback cb) { handleBridgeInfoAlt(b, cb); } // vipCustomerServiceDownloadFile
    @Override public void queryCallback(JsCallback cb) { handleWebActionThird(cb); } // vipCustomerServiceGetKeFuInfo
    @Override public void dismissCallback(JsCallback cb) { openEmotionPanel(cb); } // setPlayerBackground
    @Override public void finishCallback(JsCallback cb) { showEmotionDialog(cb); } // keyboardInputText
    @Override public void pauseCallback(JsCallback cb) { clearCache(cb); } // querySupportReportDebugSDKLogFiles
    @Override public void resumeCallback(JsCallback cb) { removeCloseArea(cb); } // removeCloseNumView
    /**
     * No callback is involved, so the page gets no reply.
     */
    @Override public void start() { cancelClosingNotice(); }
    /**
     * The action string itself is passed to evaluateJs, and its result is the support answer.
     */
    @Override public boolean isSupported(String action) { return evaluateJs(action); } // native web view action

    // ---- answered here ----

    /** ajax: signKey is the secret of the call's signatureKey, headers the config's, then channel and media ids. */
    @Override
    public void invokeAction(Context context, String signKey, BaseInfo info, Map<String, String> headers, String channelId, String mediaId, final JsCallback callback) {
        // All ajax options come from the info's data object; with no data object, every option
        // reads as its default.
        JSONObject data = data(info);
        String url = data.optString("url");
        // The url is checked before the network, so a bad url gets the -2 message even when
        // offline.
        if (!UrlParamUtils.isValidUrl(url)) {
            callback.onCallBack(ErrorMessages.getInstance().getErrorMessage(-2));
            return;
        }
        if (!UrlParamUtils.isNetworkAvailable(context)) {
            callback.onCallBack(ErrorMessages.getInstance().getErrorMessage(-3));
            return;
        }
        // params arrives as one string and becomes a map that the signing steps below add to.
        Map<String, String> params = ParamUtil.toParamMap(data.optString("params"));
        // Signing runs only with a non-empty signKey. data's appId is added only if params lacks
        // one, t is the current time in ms, and sign is computed over the map with appId and t
        // already in it. For example, params {a=1} and appId x become {a=1, appId=x, t=<now>,
        // sign=<hash>}.
        if (!TextUtils.isEmpty(signKey)) {
            if (!params.containsKey("appId")) {
                params.put("appId", data.optString("appId"));
            }
            params.put("t", String.valueOf(System.currentTimeMillis()));
            params.put("sign", HashUtil.generateSign(params, signKey));
        }
        // method wins over type, and the match ignores case; with neither, the request is POST.
        // For example, {type:"get"} gives GET, while {method:"POST", type:"GET"} gives POST.
        boolean get = "GET".equalsIgnoreCase(data.optString("method", data.optString("type")));
        // For GET, the params, signature included, are appended to the url's query after any query
        // it already has; with no params, the url is kept as given.
        if (get && !params.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
            url = builder.build().toString();
        }
        FairyHttpEngine engine = new FairyHttpEngine(url, get ? FairyHttpEngine.FairyRequestMethod.GET : FairyHttpEngine.FairyRequestMethod.POST);
        // For POST, the same params are sent as form fields instead.
        if (!get) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                engine.addFormParam(e.getKey(), e.getValue());
            }
        }
        // Config headers are added before X-Client-Data.
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                engine.addHeader(e.getKey(), e.getValue());
            }
        }
        // Only the text "1" adds the client header; a numeric 1 also reads as "1" through
        // optString.
        if ("1".equals(data.optString("headerFlag"))) {
            // The value is the client header object as JSON text, the same object getDeviceInfo
            // returns.
            engine.addHeader("X-Client-Data", String.valueOf(HttpHeaderProvider.getInstance().getHeader(context, channelId, mediaId)));
        }
        engine.sendAsync(new ResultCallback<String>() {
            @Override
            public void onResult(String response) {
                // The response text reaches the page as is, without the code and message wrapper
                // that reply adds.
                callback.onCallBack(response);
            }

            @Override
            public void onError(Throwable e) {
                // Every failure, network or otherwise, is reported with the same -3 message as
                // having no network.
                Logger.e("ajax onError " + e);
                callback.onCallBack(ErrorMessages.getInstance().getErrorMessage(-3));
            }
        });
    }

    /** safariOpen: the url in the system browser. */
    @Override
    public void openShare(Context context, ShareDialogParams params, JsCallback callback) {
        // Only data.url is read from the share params.
        String url = data(params).optString("url");
        if (!UrlParamUtils.isValidUrl(url)) {
            callback.onCallBack(ErrorMessages.getInstance().getErrorMessage(-2));
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
            // otherwise startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // Success means the intent was started, not that the page loaded.
            reply(callback, 0, null);
        } catch (Exception e) {
            Logger.e("safariOpen " + e.getMessage());
            // Any failure, such as no app being able to open the url, becomes code -7 instead of
            // an exception in the bridge.
            reply(callback, -7, null);
        }
    }

    // getUserMes, share and custom: the game answers through its OnJsActionListener.
    @Override
    public void performAction(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        // All three entries take the same path through forwardToGame; only their JsActions name
        // differs.
        forwardToGame(info, callback, listener);
    }

    @Override
    public void performActionAlt(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        forwardToGame(info, callback, listener);
    }

    @Override
    public void performActionOther(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        forwardToGame(info, callback, listener);
    }

    private void forwardToGame(BaseInfo info, final JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        // Without a listener or a JSON body, the page gets the -4 message at once and the game is
        // never asked.
        if (listener == null || info.getJsonObject() == null) {
            callback.onCallBack(ErrorMessages.getInstance().getErrorMessage(-4));
            return;
        }
        // The game gets the whole request as JSON text, not just data, and may answer with either
        // a string or a map.
        listener.onJsAction(info.getJsonObject().toString(), new ResultCallBack() {
            @Override
            public void onResult(String result) {
                // A string answer that is not JSON becomes the -2 message. JSON that is not yet a
                // result JSON is wrapped by toResultJson, and a result JSON passes through
                // unchanged.
                if (!ParamUtil.isValidJson(result)) {
                    result = ErrorMessages.getInstance().getErrorMessage(-2);
                } else if (!ParamUtil.isResultJson(result)) {
                    result = ParamUtil.toResultJson(result);
                }
                callback.onCallBack(result);
            }

            @Override
            public void onResultMap(HashMap result) {
                // A null or empty map answer becomes "{}" rather than an error.
                callback.onCallBack(result != null && result.size() > 0 ? ParamUtil.mapToJson(result) : "{}");
            }
        });
    }

    /** log: the page's line goes to the log and the console. */
    @Override
    public void handleInfo(BaseInfo info) {
        // JsLogInfo takes the line and level from the page's request. The debug log gets the whole
        // object's text, while the console gets only the line, at its level.
        JsLogInfo log = new JsLogInfo(info);
        Logger.d("JsLog " + log);
        ConsoleWindow.getInstance().log(log.getLog(), log.getLevel());
    }

    /** showConsole */
    @Override
    public void attachView(View view) {
        ConsoleWindow.getInstance().show(view, 0);
    }

    /** database: a page key/value store; with "value" it stores, else it reads. */
    @Override
    public void performViewAction(DataOperation operation, JsCallback callback, View view) {
        JSONObject data = data(operation);
        String key = data.optString("key");
        // An empty or missing key gets the -2 message, and nothing is read or written.
        if (TextUtils.isEmpty(key)) {
            callback.onCallBack(ErrorMessages.getInstance().getErrorMessage(-2));
            return;
        }
        PrefsCache prefs = PrefsCache.getInstance(view.getContext());
        // Any "value" field, even an empty string, counts as a write.
        if (data.has("value")) {
            // The "wp_db_" prefix keeps page entries apart from other keys in the same prefs
            // store.
            prefs.putString("wp_db_" + key, data.optString("value"));
        }
        // The key is read back after the optional write, so a store and a plain read answer alike.
        // For example, {key:"a", value:"1"} replies with result {key:"a", value:"1"}.
        reply(callback, 0, result("key", key, "value", prefs.getString("wp_db_" + key)));
    }

    /** clearCookie */
    @Override
    public void bindView(final JsCallback callback, View view, String url) {
        // The reply waits for removeAllCookies' callback and is code 0 whatever that callback's
        // boolean says. flush is called at once, without waiting for the removal.
        CookieManager.getInstance().removeAllCookies(value -> reply(callback, 0, null));
        CookieManager.getInstance().flush();
    }

    /** getDeviceInfo: the SDK's client header (device, app, channel and media ids). */
    @Override
    public void bindViewWithArgs(JsCallback callback, View view, String url, String channelId, String mediaId) {
        // The header object becomes the reply's result field.
        reply(callback, 0, HttpHeaderProvider.getInstance().getHeader(view.getContext(), channelId, mediaId));
    }

    /** notifyNextShow: the page's "don't show again until" choice. */
    @Override
    public void showDialog(Context context, CacheEntry entry) {
        // The whole entry goes to TakePicCacheManager, and the page gets no reply because there is
        // no callback.
        TakePicCacheManager.getInstance().cacheResult(context, entry);
    }

    /** renderPageComplete: the container shows the page (listener's onPageError). */
    @Override
    public void handlePageParams(PageParams params, PageEventListener listener) {
        if (listener != null) {
            // With no listener the event is dropped; otherwise only the function name is passed
            // on.
            listener.onPageError(params.getFuncname());
        }
    }

    /** renderPageTimeout: the container gives up on the page (listener's onUrlChanged). */
    @Override
    public void handlePageActionParams(PageActionParams params, PageEventListener listener) {
        if (listener != null) {
            // As with render complete, a missing listener drops the event; otherwise the function
            // name is passed on.
            listener.onUrlChanged(params.getFuncname());
        }
    }

    /** canPlayVideo: whether the live player SDK is in the app. */
    @Override
    public void handleCallback(JsCallback callback) {
        // Presence is a by-name class lookup through ReflectUtils.forName, where non-null means
        // present; the reply's result holds only canPlay as true or false.
        reply(callback, 0, result("canPlay", ReflectUtils.forName("com.tencent.live2.V2TXLivePlayer") != null, null, null));
    }

    /** canPlayVod: whether the vod player SDK is in the app. */
    @Override
    public void loadCallback(JsCallback callback) {
        // The same lookup, for the vod player class.
        reply(callback, 0, result("canPlay", ReflectUtils.forName("com.tencent.rtmp.TXVodPlayer") != null, null, null));
    }

    /** getWebViewState of an ordinary web view: the calling page is shown. */
    @Override
    public void replyCallback(JsCallback callback) {
        // Always true: this base answer keeps no visibility state to check.
        reply(callback, 0, result("isShow", true, null, null));
    }

    private static JSONObject data(BaseInfo info) {
        // Never returns null: a null info, a null JSON body or a missing "data" each yield a new
        // empty object, so callers read defaults.
        JSONObject json = info == null ? null : info.getJsonObject();
        JSONObject data = json == null ? null : json.optJSONObject("data");
        return data != null ? data : new JSONObject();
    }

    private static JSONObject result(String k1, Object v1, String k2, Object v2) {
        JSONObject json = new JSONObject();
        try {
            // put errors are swallowed, so a failed put only leaves that field out; a null k2 adds
            // just one pair.
            json.put(k1, v1);
            if (k2 != null) {
                json.put(k2, v2);
            }
        } catch (Exception ignored) {
        }
        return json;
    }

    private static void reply(JsCallback callback, int code, JSONObject result) {
        // With a null callback, nothing is built or sent.
        if (callback == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            // The message follows the code alone: 0 is "success" and anything else is "failed".
            // For example, reply(cb, -7, null) sends {"code":-7,"message":"failed"}.
            json.put("message", code == 0 ? "success" : "failed");
            if (result != null) {
                json.put("result", result);
            }
        } catch (Exception ignored) {
        }
        callback.onCallBack(json.toString());
    }
}
