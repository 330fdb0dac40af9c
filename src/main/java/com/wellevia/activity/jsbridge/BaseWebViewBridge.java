package com.wellevia.activity.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.console.ConsoleWindow;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.js.JsActionProxy;
import com.wellevia.activity.js.WebViewRegistry;
import com.wellevia.activity.manager.ActivityStringRes;
import com.wellevia.activity.manager.ErrorMessages;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.CustomInfo;
import com.wellevia.activity.models.ShareInfo;
import com.wellevia.activity.models.UploadImageInfo;
import com.wellevia.activity.models.DebugLogInfo;
import com.wellevia.activity.models.UploadFileParams;
import com.wellevia.activity.models.VideoConfig;
import com.wellevia.activity.models.AlbumParams;
import com.wellevia.activity.models.LiveCommand;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.models.DataOperation;
import com.wellevia.activity.models.CaptureParams;
import com.wellevia.activity.models.ChatPageLayoutParams;
import com.wellevia.activity.models.RotateParams;
import com.wellevia.activity.models.AudioFileInfo;
import com.wellevia.activity.models.WebViewScreenInfo;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.OpenFileParams;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.models.AudioMessageInfo;
import com.wellevia.activity.models.ActShareParams;
import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.ActIdInfo;
import com.wellevia.activity.models.AjaxJsonParams;
import com.wellevia.activity.models.JsLogInfo;
import com.wellevia.activity.models.ZipListInfo;
import com.wellevia.activity.models.CacheEntry;
import com.wellevia.activity.models.PermissionQueryParams;
import com.wellevia.activity.models.SafariOpenInfo;
import com.wellevia.activity.models.PlayerBackgroundInfo;
import com.wellevia.activity.models.CloseVideoPlayerInfo;
import com.wellevia.activity.models.RenderCompleteInfo;
import com.wellevia.activity.models.RenderTimeoutInfo;
import com.wellevia.activity.models.PermissionParams;
import com.wellevia.activity.models.AjaxInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.activity.uniwebview.UniWebViewManager;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ParamUtil;
import com.wellevia.activity.utils.UrlParamUtils;
import com.wellevia.activity.utils.WebViewUtils;
import com.wellevia.activity.video.live.LivePlayerBridge;
import com.wellevia.activity.video.live.LiveShowUtil;
import com.wellevia.activity.video.live.LiveShowWebView;
import com.wellevia.jsbridge.BridgeHandler;
import com.wellevia.jsbridge.BridgeMessage;
import com.wellevia.jsbridge.BridgeUtil;
import com.wellevia.jsbridge.JsCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebViewBridge {
    /**
     * True only when the constructor receives webType "unityweb"; it switches the close, custom,
     * safariOpen and player requests to their UniWebView paths.
     */
    private boolean isUniWebView = false;//标记是否为UniWebView
    /**
     * Passed to DfgaManager with every page start, finish and error report.
     */
    private String webType = "";//当前webView的类型
    /**
     * Callbacks awaiting a page reply, keyed either by the "JAVA_CB_" id that sendMessage builds
     * or by the function name evaluateJs takes from its script; each entry is removed once it has
     * run.
     */
    Map pendingCallbacks = new HashMap();
    /**
     * Handler that init registers under "callWmNative"; it passes the request data on to
     * handleJsonMessage.
     */
    BridgeHandler nativeCallHandler;
    /**
     * Messages held until the first HTTP page finishes; onPageFinished dispatches them in order
     * and then sets this to null, after which queueMessage dispatches at once, and no code here
     * makes it non-null again.
     */
    private List startupMessages = new ArrayList<>();
    /**
     * Handler name to BridgeHandler; flushMessageQueue looks incoming requests up here, and in
     * this class only init adds an entry.
     */
    Map jsHandlers = new HashMap<>();
    WebView webView;

    /**
     * Stores the proxy that carries out most requests; the webType string sets the UniWebView flag
     * and is kept for reporting.
     */
    public BaseWebViewBridge(JsActionProxy manager, String webType) {
        this.jsManager = manager;
        //判断是否为UniWebView加载的webview
        isUniWebView = TextUtils.equals("unityweb", webType);
        this.webType = webType;
        Logger.d("BaseWebViewBridge jsManager = " + this.jsManager + ", mIsUniWebView = " + this.isUniWebView+", mWebType = "+this.webType);
    }


    /**
     * 处理JS传递过来的JSON数据
     */
    protected void handleJsonMessage(String json, JsCallback callBack) {
        // Any exception thrown while parsing or dispatching the request is logged and swallowed,
        // so one bad request does not stop flushMessageQueue from handling the rest of its list.
        Logger.d("BaseWebViewBridge handle json = " + json);
        try {
            handleJsCall(json, callBack);
        } catch (Exception e) {
            Logger.d("ActWebViewBridge handle exception = " + e.getMessage());
        }
    }
    /**
     * Host configuration bound by init; most handleJsCall branches read its listeners and ids
     * directly, so requests are expected only after init.
     */
    ActivityConfig config;
    String currentUrl;

    public void setPageListener(PageEventListener pageListener) {
        this.pageListener = pageListener;
    }

    protected PageEventListener pageListener;

    /**
     * Receives page lifecycle events; this class calls onPageStarted and onPageFinished itself and
     * hands the listener to jsManager for the render-complete and render-timeout requests.
     */
    public interface PageEventListener {
        void onPageStarted(String url);

        void onPageError(String error);

        void onUrlChanged(String url);

        void onPageFinished();
    }

    /**
     * Becomes true only after an HTTP page finishes; while it is false, sendToJs and
     * sendToJsWithResponse drop their message and log an error. init resets it for a new binding.
     */
    private boolean pageFinished = false;

    /**
     * 绑定WebView与配置，并注册 callWmNative 处理函数
     */
    public void init(WebView webView, ActivityConfig config) {
        // Must run before the page loads: it resets pageFinished and registers the only handler
        // that routes page requests into handleJsCall. Registering the same name again replaces
        // the earlier handler in jsHandlers.
        this.webView = webView;
        this.config = config;
        currentUrl = config.mUrl;
        pageFinished = false;
        registerHandler("callWmNative", nativeCallHandler = new BridgeHandler() {
            @Override
            public void handle(String data, JsCallback callback) {
                BaseWebViewBridge.this.handleJsonMessage(data, callback);
            }
        });
    }

    public void dispose() {
        // Releases the proxy only; the WebView, the config and both callback maps stay as they
        // are.
        jsManager.release();
    }

    public boolean isFontResource(WebView webView, String url) {
        // Matches by substring anywhere in the URL, so ".../wmwebsources/font/a.ttf" gives true
        // and the same path ending in ".woff" gives false; the WebView argument is not used.
        return !TextUtils.isEmpty(url) && url.contains("wmwebsources/font/") && url.contains(".ttf");
    }

    private void handleReturnData(String url) {
        String functionName = BridgeUtil.getFunctionNameFromReturnUrl(url);
        JsCallback jsCallback = (JsCallback) pendingCallbacks.get(functionName);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        Logger.d("handlerReturnData functionName = " + functionName + ", data=" + data + ", url=" + url);
        // 执行 WebViewJavascriptBridge.js 中的回调，把值带回去。
        if (jsCallback != null) {
            jsCallback.onCallBack(data);

            //执行后移除
            pendingCallbacks.remove(functionName);
        }
    }

    /**
     * ActivitySDK 启动消息队列
     */
    private void queueMessage(BridgeMessage message) {
        // startupMessages is non-null only before the first HTTP page finishes, so early messages
        // wait for the bridge script; after that they go straight to dispatchMessage.
        if (startupMessages != null) {
            Logger.d("BaseWebViewBridge queueMessage() :: startupMessage");
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    public void close() {
        // Used for page-requested closes of non-UniWebView pages and by onPageStarted when a URL
        // fails the security-domain check.
        jsManager.close();
    }

    /**
     * 分发JsAction 给子游戏
     *
     * @param action action
     * @return 是否支持Action
     */
    public boolean dispatchJsAction(String action) {
        // Only reports whether the proxy supports the action name; no request is sent here.
        return jsManager.isSupported(action);
    }

    /**
     * onActivityResult
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param intent      intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        jsManager.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Proxy that carries out most page requests; it is set once, in the constructor.
     */
    protected JsActionProxy jsManager;

    private void handleJsCall(final String readStr, JsCallback callback) {
        Logger.d("JsToNative --> " + readStr + ", BaseWebviewBridge this : " + this);
        // The raw JSON is parsed once into BaseInfo; each branch matches the function name and
        // builds its own typed model from it, while close, custom and safariOpen for a UniWebView
        // also pass the raw string to the host through notifyJsAction.
        final BaseInfo base = new BaseInfo(readStr);
        Logger.d(base.toString() + "-" + base.getFuncname());
        // The signature is looked up in config.mSignatureInfo by the key the request names, and
        // stays null when there is no such map. Any exception while building or sending the
        // request is only logged, and then the page gets no reply.
        if (isFuncName(base, "ajax")) {
            try {
                AjaxInfo ajax = new AjaxInfo(base);
                String signature = null;
                if (config != null && config.mSignatureInfo != null) {
                    Map<String, String> signatureInfo = config.mSignatureInfo;
                    signature = signatureInfo.get(ajax.getSignatureKey());
                }
                jsManager.invokeAction(signature, ajax, config.mHeaderInfo,
                        config.mChannelId,
                        config.mMediaId,
                        callback);
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        } else if (isFuncName(base, "close")) {
            //接收game调用过来的关闭事件
            if (isUniWebView) {
                // For a UniWebView the host's close listener runs first. A live-show view then
                // closes the live session; any other view hides the console, loads an empty
                // about:blank page and clears its history, closes through UniWebViewManager and
                // reports the raw request to the host.
                if (config.mOnWebCloseListener != null) {
                    Logger.d("onWebClose");
                    config.mOnWebCloseListener.onWebClose();
                }
                if (isLiveShow()) {
                    LiveShowUtil.closeLive();
                } else {
                    ConsoleWindow.getInstance().dismiss();
                    Logger.d("UniWebviewBridge FUN_CLOSE");
                    //清空WebView浏览数据
                    if (webView != null) {
                        Logger.d("clear webview");
                        try {
                            //加载空白页并清除历史记录
                            String blankUrl = "about:blank";
                            webView.loadDataWithBaseURL(blankUrl, "", "text/html", "utf-8", blankUrl);
                            webView.clearHistory();
                        } catch (Exception e) {
                            Logger.e("UniWebviewBridge FUN_CLOSE error: " + e.getMessage());
                        }
                    }
                    UniWebViewManager.getInstance().closeUniWebView(webView);
                    notifyJsAction(readStr, callback);
                }
            } else {
                // Non-UniWebView pages close through the proxy, and the callback is not passed on.
                jsManager.close();
            }
        } else if (isFuncName(base, "safariOpen")) {
            // The proxy opens the link for every page type; a UniWebView also reports the raw
            // request to the host listener.
            jsManager.openShare(webView.getContext(), new SafariOpenInfo(base), callback);
            //接收game调用过来的打开事件
            if (isUniWebView) {
                notifyJsAction(readStr, callback);
            }
        } else if (isFuncName(base, "share")) {
            jsManager.shareInfo(new ShareInfo(base), callback, config.mOnJsActionListener);
        } else if (isFuncName(base, "getUserMes")) {
            jsManager.performAction(base, callback, config.mOnJsActionListener);
        } else if (isFuncName(base, "uploadImg")) {
            // uploadImg and uploadImgPicker share openPage; imgPicker uses openPageAlt with the
            // same UploadImageInfo model.
            jsManager.openPage(webView.getContext(), new UploadImageInfo(base), callback);
        } else if (isFuncName(base, "uploadImgPicker")) {
            jsManager.openPage(webView.getContext(), new UploadImageInfo(base), callback);
        } else if (isFuncName(base, "imgPicker")) {
            jsManager.openPageAlt(webView.getContext(), new UploadImageInfo(base), callback);
        } else if (isFuncName(base, "custom")) {
            //判断是否为UniWebView加载的webview
            CustomInfo customInfo = new CustomInfo(base);
            // For a UniWebView, report types go to analytics, webviewClose closes the view and an
            // empty type is answered with error -2; in each of these cases the raw request is then
            // passed to the host through notifyJsAction.
            if (isUniWebView) {
                //UniWebview 处理本地要处理的一些事件 如 埋点上报等
                if (TextUtils.isEmpty(customInfo.getmType())) {
                    callback.onCallBack(ErrorMessages.getInstance().getErrorMessage(-2));
                } else {
                    // report and customReport are the only types handled locally; any other
                    // non-empty type reaches the host only through notifyJsAction.
                    if ("report".equals(customInfo.getmType())) {
                        DfgaManager.getInstance().customizeWebUrl(customInfo.getmEvent(), customInfo.getData());
                    } else if ("customReport".equals(customInfo.getmType())) {
                        DfgaManager.getInstance().customReport(customInfo.getmEvent(), customInfo.getData());
                    }

                }
                // The close is guarded so that a failure while closing does not skip the host
                // notification that follows.
                try {
                    if ("webviewClose".equals(customInfo.getmType())) {
                        Logger.d("UniWebView webviewClose");
                        //接收game调用过来的关闭事件
                        UniWebViewManager.getInstance().closeUniWebView(webView);
                    }
                } catch (Exception e) {
                    Logger.e("UniWebView webviewClose e = " + e.getMessage());
                }
                //回调业务方
                notifyJsAction(readStr, callback);
            } else {
                //问卷完成回调
                if (config.mOnSurveyFinishListener != null && ("finished-surveys".equals(customInfo.getmType()))) {
                    // This path is taken only when a survey listener is set; otherwise
                    // "finished-surveys" falls through to performActionWithListener. Both
                    // survey_id and answerId are read before the listener is called, so a missing
                    // field throws JSONException, which is logged, and the listener is not called.
                    Logger.d("Survey data is: " + customInfo.toString());
                    JSONObject data = customInfo.getData();
                    if (data != null) {
                        try {
                            config.mOnSurveyFinishListener.onSurveyFinish(
                                    data.getString("survey_id"),
                                    data.getString("answerId")
                            );
                            Logger.d("mOnSurveyFinishListener " + data.getString("survey_id") + " " + data.getString("answerId"));
                        } catch (JSONException e) {
                            Logger.e(e.getMessage());
                        }
                    } else {
                        Logger.e("Survey data is null!");
                    }
                } else if (TextUtils.equals("openImagePicker", customInfo.getmType())) {
                    //拍照、相册功能
                    ImagePickerBean imagePickerBean = (ImagePickerBean) GsonUtils.fromJson(customInfo.getData().toString(), ImagePickerBean.class);
                    // The request's data object is converted to an ImagePickerBean through its
                    // JSON text before the proxy opens the picker.
                    jsManager.handleImagePicker(imagePickerBean, callback);
                } else if (TextUtils.equals("getLoginData", customInfo.getmType())) {
                    jsManager.queryCallback(callback);
                } else {
                    //其他情况
                    jsManager.performActionWithListener(customInfo, callback, config.mOnJsActionListener);
                }
            }
        } else if (isFuncName(base, "log")) {
            // log, showConsole, notifyNextShow and cancelClosingNotice do not pass the callback
            // on, so the page gets no reply from this class for them.
            jsManager.handleInfo(new JsLogInfo(base));
        } else if (isFuncName(base, "showConsole")) {
            // Attaches the console to this WebView, the same step onPageFinished takes in debug
            // mode.
            jsManager.attachView(webView);
        } else if (isFuncName(base, "database")) {
            jsManager.performViewAction(new DataOperation(base), callback, webView);
        } else if (isFuncName(base, "clearCookie")) {
            // clearCookie and getDeviceInfo receive config.mUrl, which onPageFinished updates to
            // the most recently finished URL.
            jsManager.bindView(callback, webView, config.mUrl);
        } else if (isFuncName(base, "getDeviceInfo")) {
            jsManager.bindViewWithArgs(callback, webView, config.mUrl, config.mChannelId, config.mMediaId);
        } else if (isFuncName(base, "notifyNextShow")) {
            jsManager.showDialog(webView.getContext(), new CacheEntry(base));
        } else if (isFuncName(base, "requestPermission")) {
            jsManager.handlePermissionParams(new PermissionParams(base), callback);
        } else if (isFuncName(base, "queryPermission")) {
            jsManager.replyPermissionParams(new PermissionParams(base), callback);
        } else if (isFuncName(base, "renderPageComplete")) {
            // The page listener is passed along so that render completion or timeout can be
            // reported as page events.
            jsManager.handlePageParams(new RenderCompleteInfo(base), pageListener);
        } else if (isFuncName(base, "renderPageTimeout")) {
            jsManager.handlePageActionParams(new RenderTimeoutInfo(base), pageListener);
        } else if (isFuncName(base, "canPlayVideo")) {
            jsManager.handleCallback(callback);
        } else if (isFuncName(base, "canPlayVod")) {
            jsManager.disposeCallback(callback);
        } else if (isFuncName(base, "setPlayerBackground")) {
            // In a UniWebView whose WebView is a LiveShowWebView, player requests go to
            // LivePlayerBridge, posted to the main looper so they run on the main thread after the
            // current dispatch returns. Every other view uses the proxy's method for the same
            // request.
            if (isUniWebView && isLiveShow()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LivePlayerBridge.setPlayerBackground(new PlayerBackgroundInfo(base), callback);
                    }
                });
            } else {
                jsManager.dismissCallback(callback);
            }
        } else if (isFuncName(base, "createVideoPlayer")) {
            if (isUniWebView && isLiveShow()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The WebView's context is read inside the posted task, so it is read on
                        // the main thread.
                        LivePlayerBridge.createVideoPlayer(webView.getContext(), new VideoConfig(base), callback);
                    }
                });
            } else {
                jsManager.handleVideoConfig(new VideoConfig(base), callback);
            }
        } else if (isFuncName(base, "controlVideoPlayer")) {

            if (isUniWebView && isLiveShow()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LivePlayerBridge.controlVideoPlayer(new LiveCommand(base), callback);
                    }
                });
            } else {
                jsManager.handleLiveCommand(new LiveCommand(base), callback);
            }
        } else if (isFuncName(base, "screenRotate")) {
            jsManager.handleRotateParams(new RotateParams(base), callback);
        } else if (isFuncName(base, "openNativeWebview")) {
            jsManager.openBaseInfo(base, callback);
        } else if (isFuncName(base, "savePhoto")) {
            jsManager.removeBaseInfo(base, callback);
        } else if (isFuncName(base, "screenShots")) {
            jsManager.handleCaptureParams(new CaptureParams(base), callback);
        } else if (isFuncName(base, "getWebViewState")) {
            if (isUniWebView && isLiveShow()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LivePlayerBridge.getWebViewState(callback);
                    }
                });
            } else {
                jsManager.removeCallback(callback);
            }
        } else if (isFuncName(base, "closeVideoPlayer")) {
            if (isUniWebView && isLiveShow()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LivePlayerBridge.closeVideoPlayer(new CloseVideoPlayerInfo(base), callback);
                    }
                });
            } else {
                jsManager.clearCallback(callback);
            }
        } else if (isFuncName(base, "updateWebViewProperty")) {
            // updateWebViewProperty uses PermissionQueryParams as its model on both paths.
            if (isUniWebView && isLiveShow()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LivePlayerBridge.updateWebViewProperty(new PermissionQueryParams(base), callback);
                    }
                });
            } else {
                jsManager.handlePermissionQueryParams(new PermissionQueryParams(base), callback);
            }
        } else if (isFuncName(base, "closeVodPlayer")) {
            if (isUniWebView && isLiveShow()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LivePlayerBridge.closeVodPlayer(callback);
                    }
                });
            } else {
                jsManager.handleBaseInfo(base, callback);
            }
        } else if (isFuncName(base, "controlVodPlayer")) {
            if (isUniWebView && isLiveShow()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LivePlayerBridge.controlVodPlayer(new LiveCommand(base), callback);
                    }
                });
            } else {
                jsManager.replyLiveCommand(new LiveCommand(base), callback);
            }
        } else if (isFuncName(base, "createVodPlayer")) {
            if (isUniWebView && isLiveShow()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LivePlayerBridge.createVodPlayer(webView.getContext(), new VodPlayerInfo(base), callback);
                    }
                });
            } else {
                jsManager.handleVodPlayerInfo(new VodPlayerInfo(base), callback);
            }
        } else if (isFuncName(base, "showAlbumPicker")) {
            jsManager.handleAlbumParams(new AlbumParams(base), callback);
        } else if (isFuncName(base, "sharePageComplete")) {
            jsManager.queryBaseInfo(base, callback);
        } else if (isFuncName(base, "editNativeFile")) {
            jsManager.handleMediaPickInfo(new MediaPickInfo(base), callback);
        } else if (isFuncName(base, "uploadNativeFile2Cloud")) {
            jsManager.handleUploadFileParams(new UploadFileParams(base), callback);
        } else if (isFuncName(base, "actSDKShare")) {
            jsManager.handleActShareParams(new ActShareParams(base), callback);
        } else if (isFuncName(base, "openImageBrowser")) {
            jsManager.handleImagePreviewInfo(new ImagePreviewInfo(base), callback);
        } else if (isFuncName(base, "downloadKeyboardEmojiData")) {
            jsManager.handleZipListInfo(new ZipListInfo(base), callback);
        } else if (isFuncName(base, "keyboardInputText")) {
            jsManager.finishCallback(callback);
        } else if (isFuncName(base, "cancelClosingNotice")) {
            jsManager.start();
        } else if (isFuncName(base, "vipCustomerServiceDownloadFile")) {
            jsManager.replyBaseInfo(base, callback);
        } else if (isFuncName(base, "vipCustomerServiceGetLocalMsg")) {
            jsManager.saveBaseInfo(base, callback);
        } else if (isFuncName(base, "resendVipCustomerServiceMsg")) {
            jsManager.updateBaseInfo(base, callback);
        } else if (isFuncName(base, "vipCustomerServiceGetKeFuInfo")) {
            jsManager.shareCallback(callback);
        } else if (isFuncName(base, "vipCustomerServiceEvaluate")) {
            jsManager.shareBaseInfo(base, callback);
        } else if (isFuncName(base, "vipCustomerServicePlayAudioFile")) {
            jsManager.handleAudioFileInfo(new AudioFileInfo(base), callback);
        } else if (isFuncName(base, "vipCustomerServiceStopPlayAudioFile")) {
            jsManager.openCallback(callback);
        } else if (isFuncName(base, "renderKefuPageComplete")) {
            jsManager.handleCustomerServicePage(new CustomerServicePage(base), callback);
        } else if (isFuncName(base, "getKeyboardInputHeight")) {
            jsManager.updateCallback(callback);
        } else if (isFuncName(base, "changeDatabaseActIdStatus")) {
            jsManager.handleActIdInfo(new ActIdInfo(base), callback);
        } else if (isFuncName(base, "openDeeplink")) {
            jsManager.handleOpenFileParams(new OpenFileParams(base), callback);
        } else if (isFuncName(base, "setChatPageLeftPicWidth")) {
            jsManager.handleChatPageLayoutParams(new ChatPageLayoutParams(base), callback);
        } else if (isFuncName(base, "ajaxJsonCache")) {
            jsManager.handleAjaxJsonParams(new AjaxJsonParams(base), callback);
        } else if (isFuncName(base, "getChatPageLeftPicWidth")) {
            jsManager.loadCallback(callback);
        } else if (isFuncName(base, "querySupportReportDebugSDKLogFiles")) {
            jsManager.pauseCallback(callback);
        } else if (isFuncName(base, "reportDebugSDKLogFiles")) {
            jsManager.loadBaseInfo(base, callback);
        } else if (isFuncName(base, "removeCloseNumView")) {
            jsManager.resumeCallback(callback);
        } else if (isFuncName(base, "webViewInfo")) {
            // On the live path the screen density is filled in from the WebView's display metrics
            // before the info goes to LivePlayerBridge; if reading it throws, the density keeps
            // whatever WebViewScreenInfo set.
            if (isUniWebView && isLiveShow()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WebViewScreenInfo info = new WebViewScreenInfo(base);
                        try {
                            info.density = webView.getContext().getResources().getDisplayMetrics().density;
                        } catch (Exception e) {
                        }
                        LivePlayerBridge.webViewInfo(info, callback);
                    }
                });
            } else {
                jsManager.disposeWebViewScreenInfo(new WebViewScreenInfo(base), callback);
            }


        } else if (isFuncName(base, "startGMEAudioRecording")) {
            jsManager.handleAudioMessageInfo(new AudioMessageInfo(base), callback);
        } else if (isFuncName(base, "stopGMEAudioRecording")) {
            jsManager.replyAudioMessageInfo(new AudioMessageInfo(base), callback);

        } else if (isFuncName(base, "uploadLogFile")) {
            jsManager.handleDebugLogInfo(new DebugLogInfo(base), callback);
        } else {
            // Any function name not matched above, including a missing one, is answered with error
            // -1 from ErrorMessages.
            callback.onCallBack(ErrorMessages.getInstance().getErrorMessage(-1));
        }
    }

    /**
     * 主动加载JS url 发抬 到 js 接收者 WebViewJavascriptBridge._fetchQueue()
     */
    private void flushMessageQueue() {
        // Does nothing beyond logging unless it is called on the main thread.
        Logger.d("flushMessageQueue() :: ");

        //从JS主动获取信息
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            evaluateJs("javascript:WebViewJavascriptBridge._fetchQueue();", new JsCallback() {
                @Override
                public void onCallBack(String jsResult) {
                    List<BridgeMessage> list;
                    try {
                        // A reply that cannot be parsed is logged and ignored; an empty list means
                        // the page had nothing queued.
                        list = BridgeMessage.parseList(jsResult);
                    } catch (Exception e) {
                        Logger.e("flushMessageQueue Exception e =" + e.getMessage());
                        return;
                    }
                    Logger.d("flushMessageQueue() :: list = " + list);
                    if ((list == null) || (list.size() == 0)) {
                        return;
                    }

                    for (int i = 0; i < list.size(); i++) {
                        BridgeMessage m = list.get(i);
                        //获取函数回调ID
                        String responseId = m.getResponseId();
                        // A response id marks the page's reply to a message sent by sendMessage;
                        // that JAVA_CB_ id selects the stored callback, which runs once and is
                        // then removed.
                        if (!TextUtils.isEmpty(responseId)) {
                            //获取java层 记录到pendingCallbacks 中的相同的函数
                            JsCallback function = (JsCallback) pendingCallbacks.get(responseId);
                            String responseData = m.getResponseData();
                            //执行函数体
                            function.onCallBack(responseData);

                            //执行后将函数移除
                            pendingCallbacks.remove(responseId);
                        } else {
                            //取回调ID
                            final String callbackId = m.getCallbackId();
                            // A request that carries a callback id gets a responder that queues a
                            // reply message with that id as its response id; without an id the
                            // responder discards the data, so handlers can always call it.
                            JsCallback responseFunction = null;
                            if (!TextUtils.isEmpty(callbackId)) {
                                responseFunction = new JsCallback() {
                                    @Override
                                    public void onCallBack(String data) {
                                        //发回给JS端
                                        BridgeMessage msg = new BridgeMessage();
                                        msg.setResponseId(callbackId);
                                        msg.setResponseData(data);
                                        queueMessage(msg);
                                    }
                                };
                            } else {
                                responseFunction = new JsCallback() {
                                    @Override
                                    public void onCallBack(String data) {
                                    }
                                };
                            }

                            //取处理函数
                            BridgeHandler handler;
                            // Requests with no handler name or an unregistered one are dropped and
                            // get no reply.
                            if (!TextUtils.isEmpty(m.getHandlerName())) {
                                //取的JS端的handle 处理函数处理完后发回给JS端
                                handler = (BridgeHandler) jsHandlers.get(m.getHandlerName());
                            } else {
                                handler = null;
                            }
                            if (handler != null) {
                                handler.handle(m.getData(), responseFunction);
                            }

                        }
                    }

                }
            });
        }


    }

    protected String getWebType() {
        return webType;
    }

    /**
     * Targets the page's "nativeToJs" handler and works only after the page has finished. The
     * page's reply goes to the host's OnJsActionListener, and what the host returns is only
     * logged, never sent back to the page.
     */
    public void sendToJs(String message) {
        Logger.d("nativeToJs json: " + message);
        if (pageFinished) {
            sendMessage("nativeToJs", message, new JsCallback() {
                @Override
                public void onCallBack(String data) {
                    Logger.d("nativeToJs onCallBack data: " + data);
                    if (config != null) {
                        ActivitySDK.OnJsActionListener jsActionListener = config.mOnJsActionListener;
                        if (jsActionListener != null) {
                            jsActionListener.onJsAction(data, new ResultCallBack() {
                                @Override
                                public void onResult(String result) {
                                    Logger.d("BaseWebViewBridge onResult String: " + result);
                                }

                                @Override
                                public void onResultMap(HashMap result) {
                                    if ((result != null) && (result.size() > 0)) {
                                        Logger.d("BaseWebViewBridge onResult HashMap: " + result);
                                        String resultString = ParamUtil.mapToJson(result);

                                    } else {
                                        Logger.e("BaseWebViewBridge onResult HashMap: NULL");
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } else {
            Logger.e("activity url is loading... please invoke nativeToJs OR nativeToJsUseJSON after onPageFinished()!!!");
        }
    }

    /**
     * JSON对象数据 直接发给Js端执行方法
     */
    public void sendToJsWithResponse(String message, ActivitySDK.OnJsResponseListener listener) {
        // Works like sendToJs, but the page's reply goes to the given listener; with a null
        // listener the reply is dropped.
        Logger.d("nativeToJs json: " + message);
        if (pageFinished) {
            sendMessage("nativeToJs", message, new JsCallback() {
                @Override
                public void onCallBack(String data) {
                    Logger.d("nativeToJs onCallBack data: " + data);
                    if (listener != null) {
                        Logger.d("nativeToJs onCallBack onJsAction data: " + data);
                        listener.onJsResponse(data);
                    }
                }
            });
        } else {
            Logger.e("activity url is loading... please invoke nativeToJs OR nativeToJsUseJSON after onPageFinished()!!!");
        }
    }

    private boolean isLiveShow() {
        // False until init binds a WebView, and for any WebView that is not a LiveShowWebView.
        return webView != null && webView instanceof LiveShowWebView;
    }

    /**
     * Counter for callback ids; it only grows for the life of the bridge.
     */
    private long callbackSeq = 0;
    /**
     * Used to move live-player calls onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 发送消息给JS方法
     */
    private void sendMessage(String handlerName, String data, JsCallback callBack) {
        //发送数据
        BridgeMessage message = new BridgeMessage();
        //发送的参数data 设置到message中
        if (!TextUtils.isEmpty(data)) {
            // Empty data is left unset rather than sent as an empty string.
            message.setData(data);
        }
        // 如果包含了回调，将回调以 CallbackId:callback 的格式存到 pendingCallbacks 中
        if (callBack != null) {
            // The id joins a prefix, the incremented counter and the thread's running time in
            // milliseconds; for example the first send at thread time 250 gives "JAVA_CB_1_250".
            // The counter alone keeps ids distinct within one bridge, and the page returns the id
            // as the response id.
            String callbackStr = String.format("JAVA_CB_%s", ++callbackSeq + "_" + SystemClock.currentThreadTimeMillis());
            pendingCallbacks.put(callbackStr, callBack);
            message.setCallbackId(callbackStr);
        }
        //发送JS函数名
        if (!TextUtils.isEmpty(handlerName)) {
            message.setHandlerName(handlerName);
        }
        //启用消息队列 分发给JS端 处理信息
        queueMessage(message);
    }


    /**
     * 主动把数据发送给 js 通过 WebViewJavascriptBridge._handleMessageFromNative
     */
    private void dispatchMessage(BridgeMessage m) {
        String messageJson = m.toJson();
        Logger.d("dispatchMessage() messageJson= " + messageJson);

        //执行调用原生的方法 WebViewJavascriptBridge._handleMessageFromNative() 方法
        String javascriptCommand = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');", messageJson.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2").replaceAll("(?<=[^\\\\])(\")", "\\\\\"").replaceAll("(?<=[^\\\\])(')", "\\\\'"));
        Logger.d("dispatchMessage() 1:: " + javascriptCommand);
        // Evaluation happens only on the main thread; called from another thread, the message is
        // only logged and never reaches the page.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (webView == null) {
                throw new NullPointerException("UniWebView can't be null!!!");
            }

            // js 端会复写一个 WebViewJavascriptBridge._handleMessageFromNative(messageJSON) 方法
            webView.evaluateJavascript(javascriptCommand, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Logger.d("evaluateJavascript() value :: " + value);
                }
            });

            Logger.d("dispatchMessage() :: main thread" + javascriptCommand);
        }
        Logger.d("dispatchMessage() :: " + javascriptCommand);

    }


    /**
     * The URL and the page listener are updated for every finished load. The bridge setup below
     * runs only for URLs that UrlParamUtils.isHttpUrl accepts, so other pages neither set
     * pageFinished nor release the held messages.
     */
    public void onPageFinished(WebView view, String url) {
        if (config != null) {
            config.mUrl = url;
        }
        if (pageListener != null) {
            pageListener.onPageFinished();
        }
        if (!UrlParamUtils.isHttpUrl(url)) {
            return;
        }
        pageFinished = true;
        DfgaManager.getInstance().finishOpenWebUrl(url,getWebType());
        Logger.d("onPageFinished url = " + url);
        //装载消息队列到WebViewJavascriptBridge._handleMessageFromNative
        BridgeUtil.loadBridgeJs(view, "");
        // Held messages are dispatched after the bridge script is loaded, in the order they were
        // queued; clearing the list afterwards switches queueMessage to direct dispatch.
        if (getStartupMessages() != null) {
            for (BridgeMessage message : (List<BridgeMessage>) getStartupMessages()) {
                dispatchMessage(message);
            }

            setStartupMessages(null);
        }
        WebView webView = this.webView;
        // In debug mode the console is attached at once, and one second later sendToJs asks the
        // page to open its JS console.
        if (webView != null && config.mDebug) {
            jsManager.attachView(webView);
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendToJs("{\"type\":\"openJsConsole\",\"data\":{}}");
                }
            }, 1000);

        }

        // Reports the finished URL to the host, together with the WebView's registry id and its
        // back and forward state.
        WebViewUtils.notifyPageFinished(config,url, WebViewRegistry.getInstance().getWebViewId(view), view.canGoBack(), view.canGoForward());
    }

    /**
     * It is only ever called with null here, which ends the startup queue for good.
     */
    private void setStartupMessages(List o) {
        startupMessages = o;
    }

    private List getStartupMessages() {
        return startupMessages;
    }


    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored; a repeated name replaces the older handler.
        if (handler != null) {
            jsHandlers.put(handlerName, handler);
        }

    }

    /**
     * 拦截scheme为yy://的请求，并获取数据返回给js
     */
    public boolean overrideUrlLoading(WebView view, String url) {
        // The whole URL is percent-decoded first; if decoding fails, the raw URL is used, and the
        // checks below run on it either way.
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Logger.e("shouldOverrideUrlLoading UnsupportedEncodingException e =" + e.getMessage());
        }

        if (url.startsWith("yy://return/")) { // 如果是返回数据
            handleReturnData(url);
            return true;
        } else if (url.startsWith("yy://")) {
            Logger.d("shouldOverrideUrlLoading webView = " + (webView != null ? webView.toString() : "null, url = " + url));
            flushMessageQueue();
            return true;
        }
        else if(url.startsWith("line://")|| url.startsWith("grab://")|| url.startsWith("shopee://") || url.startsWith("gopay://") || url.startsWith("gojek://")){
            try {
                Logger.e("shouldOverrideUrlLoading schemeIntent. url = " + url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return  true;
            } catch (Exception e) {
                Logger.e("shouldOverrideUrlLoading schemeIntent. exception msg = " + e.getMessage());
            }

        }
        // Any other URL returns false, so the WebView loads it normally.
        return false;
    }

    /**
     * 拦截scheme为yy://的请求（Android 7.0 及以上）
     */
    public boolean overrideRequestUrl(WebView view, WebResourceRequest request) {
        // Routes URLs the same way as overrideUrlLoading but reads the URL from the request; below
        // API 24 (Android 7.0) it always returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String url = request.getUrl().toString();
            Logger.d("shouldOverrideUrlLoading request = " + url);
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Logger.e("shouldOverrideUrlLoading UnsupportedEncodingException e =" + e.getMessage());
            }

            if (url.startsWith("yy://return/")) { // 如果是返回数据
                handleReturnData(url);
                return true;
            } else if (url.startsWith("yy://")) {
                Logger.d("shouldOverrideUrlLoading webView = " + (webView != null ? webView.toString() : null));
                Logger.d("shouldOverrideUrlLoading url = " + url);
                flushMessageQueue();
                return true;
            }
            else if(url.startsWith("line://")|| url.startsWith("grab://")|| url.startsWith("shopee://") || url.startsWith("gopay://") || url.startsWith("gojek://")){
                try {
                    Logger.e("shouldOverrideUrlLoading schemeIntent. url = " + url);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return  true;
                } catch (Exception e) {
                    Logger.e("shouldOverrideUrlLoading schemeIntent. exception msg = " + e.getMessage());
                    return false;
                }

            }
        }
        return false;
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Logger.e("code = " + error.getErrorCode());
        Logger.e("description = " + error.getDescription());
        Logger.e("url = " + request.getUrl().toString());
        if (!request.getUrl().toString().equals("https://__bridge_loaded__/")) {
            StringBuffer params = new StringBuffer();
            params.append("{\"code\":");
            params.append(error.getErrorCode());
            params.append(", \"description\":");
            params.append("\"" + error.getDescription().toString() + "\"");
            params.append("}");

            DfgaManager.getInstance().errorOpenWebUrl(request.getUrl().toString(),getWebType(), params.toString());
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The load start is reported for every URL, before the listener and the security check.
        DfgaManager.getInstance().startOpenWebUrl(view.getContext(), url, getWebType());
        Logger.d("onPageStarted url = " + url);
        if (pageListener != null) {
            pageListener.onPageStarted(url);
        }
        // When the security check is enabled, an HTTP URL outside config.mWebSecurityDomains shows
        // a tip toast and closes the page through the proxy; URLs that are not HTTP pass through.
        if (UrlParamUtils.isSecurityCheckEnabled(view.getContext())) {
            if (!UrlParamUtils.isSecurityDomain(url, config.mWebSecurityDomains)) {
                if (UrlParamUtils.isHttpUrl(url)) {
                    Toast.makeText(view.getContext(), ActivityStringRes.getTextOrDefault(view.getContext(), "wp_act_security_domain_tip"), Toast.LENGTH_SHORT).show();
                    close();
                }
            } else if (UrlParamUtils.isHttpUrl(url)) {

            }
        }
    }

    /**
     * 判断JS调用的函数名是否匹配
     *
     * @param functionName 处理程序名称
     * @return true 是
     */
    private boolean isFuncName(BaseInfo base, String functionName) {
        // Exact, case-sensitive comparison; a request with no function name matches no branch and
        // ends in the error -1 reply.
        return functionName.equals(base.getFuncname());
    }

    /**
     * 使用该方法处理 js调用后的后续操作
     */
    private void notifyJsAction(String result, JsCallback callback) {
        // Hands the raw request JSON to the host's OnJsActionListener and turns its answer into
        // the page reply. Valid JSON is wrapped by ParamUtil.toResultJson unless it already has
        // the result shape, invalid text becomes error -2, a non-empty map becomes JSON, and an
        // empty or null map becomes "{}". With no listener the page gets error -4.
        ActivitySDK.OnJsActionListener jsActionListener = config.mOnJsActionListener;
        if (jsActionListener != null) {
            jsActionListener.onJsAction(result, new ResultCallBack() {
                @Override
                public void onResult(String result) {
                    Logger.d("UniWebviewBridge onResult String: " + result);
                    if (ParamUtil.isValidJson(result)) {
                        if (!ParamUtil.isResultJson(result)) {
                            result = ParamUtil.toResultJson(result);
                        }
                    } else {
                        //不是json
                        Logger.e("UniWebviewBridge onJsAction() result is not valid json String.");
                        result = ErrorMessages.getInstance().getErrorMessage(-2);
                    }
                    callback.onCallBack(result);
                }

                @Override
                public void onResultMap(HashMap result) {
                    if ((result != null) && (result.size() > 0)) {
                        Logger.d("UniWebviewBridge onResult HashMap: " + result);
                        String resultString = ParamUtil.mapToJson(result);
                        callback.onCallBack(resultString);
                    } else {
                        Logger.e("UniWebviewBridge onResult HashMap: NULL");
                        callback.onCallBack("{}");
                    }
                }
            });
        } else {
            callback.onCallBack(ErrorMessages.getInstance().getErrorMessage(-4));
        }
    }


    /**
     * js上执行方法
     */
    private void evaluateJs(String script, final JsCallback callback) {
        // Throws if init has not bound a WebView. The callback is not called with
        // evaluateJavascript's value, which is only logged; it is stored under the function name
        // BridgeUtil takes from the script and runs later, in handleReturnData.
        if (webView == null) {
            throw new NullPointerException("UniWebView can't be null!!!");
        }

        Logger.d("loadUrl() :: jsUrl=" + script);

        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Logger.d("loadUrl() :: value=" + value);
            }
        });
        pendingCallbacks.put(BridgeUtil.getFunctionNameFromJsUrl(script), callback);
    }
}
