/*
 * Implements the SDK's public interface by storing the ActivityConfig given to init and handing
 * each call to a manager or utility. Every page-opening call ends in openUrlWithConfig, which
 * refuses duplicates and then builds an ActivityView, reuses the resident ActivityDialog, or
 * creates a new dialog. The nativeToJs family posts JSON to WebViewBridgeManager on a main-looper
 * handler, and the permission, album and recording calls wrap PermissionRequester callbacks. The
 * config object is shared and changed as calls come in: survey calls set listeners, isSurvey and
 * bar style 2, and normal opens clear them and restore the bar style saved at init. init must run
 * first, because many methods dereference config and throw NullPointerException without it, and
 * the handler-based methods do nothing while the handler is still null.
 */
package com.wellevia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnofen.networksdk.ApiServiceManager;
import com.belnofen.networksdk.InitConfig;
import com.wellevia.activity.ActivitySDK.IImageEditorListener;
import com.wellevia.activity.ActivitySDK.IOnOpenShareCommunityWithUrlListener;
import com.wellevia.activity.ActivitySDK.IOpenDeeplinkUrlListener;
import com.wellevia.activity.ActivitySDK.IOutOfServerTipsListener;
import com.wellevia.activity.ActivitySDK.IRecordingScreenListener;
import com.wellevia.activity.ActivitySDK.IRequestPermissionListener;
import com.wellevia.activity.ActivitySDK.ISaveAlbumPhotoListener;
import com.wellevia.activity.ActivitySDK.OnActivityAwardsListListener;
import com.wellevia.activity.ActivitySDK.OnActivityDataListener;
import com.wellevia.activity.ActivitySDK.OnActivityDetailListener;
import com.wellevia.activity.ActivitySDK.OnActivityListByTypeListener;
import com.wellevia.activity.ActivitySDK.OnActivityListListener;
import com.wellevia.activity.ActivitySDK.OnCaptureCallback;
import com.wellevia.activity.ActivitySDK.OnGetArticleMaterialActIdListListener;
import com.wellevia.activity.ActivitySDK.OnGetArticleMaterialStatusListListener;
import com.wellevia.activity.ActivitySDK.OnJsResponseListener;
import com.wellevia.activity.ActivitySDK.OnRedeemListener;
import com.wellevia.activity.ActivitySDK.OnRolesListener;
import com.wellevia.activity.ActivitySDK.OnShowActivityListByTypeListener;
import com.wellevia.activity.ActivitySDK.OnSurveyFinishListener;
import com.wellevia.activity.ActivitySDK.OnWebCloseListener;
import com.wellevia.activity.ActivitySDK.OnWebCompleteListener;
import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.bean.open.ShowActivityListByTypeAbs;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.biz.ActivityOptions;
import com.wellevia.activity.biz.SessionTimer;
import com.wellevia.activity.biz.ShareCommunityHolder;
import com.wellevia.activity.biz.TakePicCacheManager;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.console.ConsoleWindow;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.fragment.ActivityDialog;
import com.wellevia.activity.js.WebViewRegistry;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.manager.ActivityPlatformManager;
import com.wellevia.activity.manager.DebugManager;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.ErrorMessages;
import com.wellevia.activity.manager.ForumRequestHelper;
import com.wellevia.activity.manager.PermissionRequester;
import com.wellevia.activity.manager.RoleSignManager;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.moment.IGameMomentCallback;
import com.wellevia.activity.moment.WMGameMoments;
import com.wellevia.activity.moment.core.MomentSession;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.activity.open.sub.AudioAPI;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.open.sub.CosAPI;
import com.wellevia.activity.open.sub.MomentAPI;
import com.wellevia.activity.audio.AudioOperationManager;
import com.wellevia.activity.record.RecordManager;
import com.wellevia.activity.record.RecordScreenConfig;
import com.wellevia.activity.redeem.RedeemApi2;
import com.wellevia.activity.thread.ThreadHelper;
import com.wellevia.activity.uniwebview.UniWebViewManager;
import com.wellevia.activity.utils.CaptureHelper;
import com.wellevia.activity.utils.ChannelUtils;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.ImageUtils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ParamUtil;
import com.wellevia.activity.utils.TimeCalculateUtil;
import com.wellevia.activity.utils.UrlParamUtils;
import com.wellevia.activity.utils.WebViewUtils;
import com.wellevia.activity.video.live.LiveInnerConfig;
import com.wellevia.activity.video.live.LiveShowConfig;
import com.wellevia.activity.video.live.LiveShowUtil;
import com.wellevia.activity.video.vod.IVodShowListener;
import com.wellevia.activity.video.vod.VodShowUtil;
import com.wellevia.activity.widget.ActWebViewActivity;
import com.wellevia.activity.widget.ActivityView;
import com.wellevia.permission.newapi.PermissionUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK API 具体实现
 */
public class ActivitySDKImpl implements IActivity {

    /**
     * Shared configuration set by init and handed to managers and new web views by reference.
     * Survey and show methods change its listeners, isSurvey and barStyle in place, so each later
     * open sees the state left by the previous call.
     */
    private ActivityConfig config;
    /**
     * Main-looper handler created in init. Until then it is null, and nativeToJs,
     * setScreenOrientation and closeUniWebView skip their posted work without any error.
     */
    private Handler handler;
    /**
     * Bar style captured from the config at init. The survey methods overwrite config.barStyle
     * with 2, and showWebViewWithUrl and showWebViewWithConfig copy this saved value back before
     * opening a normal page.
     */
    private int barStyle;

    /**
     * Stores the config, takes the bar style snapshot and creates the main-thread handler, then
     * turns logging on or off from mDebug. A null config throws NullPointerException before any
     * field is set, so earlier state stays as it was.
     */
    @Override
    public void init(ActivityConfig config) {
        // The ternary keeps this log line from throwing on a null config, so the explicit
        // exception below is the one raised, with its message.
        Log.d("wp_log_console_wellevia", "debug = " + (config == null ? "null" : config.mDebug));
        if (config == null) {
            throw new NullPointerException("config can't be null!!!");
        } else {
            this.config = config;
            this.barStyle = config.barStyle;
            handler = new Handler(Looper.getMainLooper());
        }
        Logger.init(this.config.mDebug);
    }

    /**
     * Runs the one-argument init first so config and handler exist before any subsystem starts.
     * With a null context only that step runs. Otherwise the debug switch is set up, and the first
     * signature entry initialises SdkConfig, domains, moments and COS. Then come the session
     * timer, chat, initSdk, the network ApiServiceManager and the video crop licence.
     */
    @Override
    public void init(Context context, ActivityConfig config) {
        this.init(config);
        Log.d("wp_log_console_wellevia", "context = " + context);
        if (context != null) {
            //日志的开关
            initLogDebug(context);

            // Without signature info the method returns here. Everything below is skipped: the
            // session timer, chat, initSdk, ApiServiceManager and the album licence. The SDK is
            // then only half set up even though config and handler exist.
            if (config.mSignatureInfo == null || config.mSignatureInfo.isEmpty()) {
                return;
            }

            // The emptiness check above makes next() safe. Only the first entry in the map's
            // iteration order is used as app id and key. For a map with several entries, which one
            // counts as first depends on the Map implementation that config holds.
            Iterator<Map.Entry<String, String>> iterator = config.mSignatureInfo.entrySet().iterator();
            Map.Entry<String, String> appIdAndAppKeyEntry = iterator.next();
            if (appIdAndAppKeyEntry != null) {
                Logger.d("Init cos and moment appId = " + appIdAndAppKeyEntry.getKey());
                SdkConfig.getInstance().init(context, appIdAndAppKeyEntry.getKey(), appIdAndAppKeyEntry.getValue(),
                        config.sdkType, config.channelType);
                // DomainManager.initDomain runs after SdkConfig has the app id and before the
                // moment and COS hosts are read from it. Keep this order when moving either call.
                DomainManager.getInstance().initDomain();
                if (config.momentEnable) {
                    MomentAPI.getInstance().init(context, appIdAndAppKeyEntry.getKey(),
                            appIdAndAppKeyEntry.getValue(), DomainManager.getInstance().getMomentHost());
                }

                // COS also receives the upload size limits, the channel and media ids, and the
                // whole signature map, not just the first entry.
                CosAPI.getInstance()
                        .init(context, appIdAndAppKeyEntry.getKey(), appIdAndAppKeyEntry.getValue(), config.sdkType,
                                config.channelType, DomainManager.getInstance().getCosHost(),
                                config.uploadImageSize, config.uploadVideoSize, config.uploadFileSize,
                                config.mChannelId, config.mMediaId, config.mSignatureInfo);

            }

            // After the session start time is recorded and chat is optionally started, initSdk and
            // then ApiServiceManager run. The network manager's debug mode is read from
            // DebugManager, which initLogDebug configured at the top of this branch, so that call
            // has to stay earlier.
            SessionTimer.recordStartTime();
            if (config.serviceEnable) {
                ChatApi.getInstance().init(context);
            }

            //初始化SDK
            initSdk(context, false);

            //init apiServer manager
            ApiServiceManager.getInstance().init(context, new InitConfig.Builder().setDebugMode(DebugManager.getInstance().isDebugEnabled()).build());

            //初始化视频裁剪鉴权
            if (config.cutAlbumVideoEnable) {
                AlbumAPI.getInstance().initCropVideoLicence();
            }
        }
    }

    @Override
    public boolean isInit() {
        return false;
    }

    @Override
    public String sdkVersion() {
        return "1.43.10";
    }

    /**
     * Builds the bridge JSON from a type and a position string and passes it to
     * nativeToJs(String), which posts it to the main thread. An empty type throws
     * IllegalArgumentException here, while the map-based variants only log it. Without any
     * registered web view the message is logged and dropped.
     */
    @Override
    public void nativeToJs(String type, String pos) {
        if (TextUtils.isEmpty(type)) {
            Logger.e("nativeToJs type can't be null!!!");
            throw new IllegalArgumentException("type can't be null!!!");
        }

        if (WebViewRegistry.getInstance().getWebViewMap().size()>0) {
            nativeToJs(ParamUtil.buildJson(type, pos));
        } else {
            Logger.e("please show activity url first!!!");
        }
    }

    /**
     * Same as the string variant, but the payload comes from a map through
     * ParamUtil.buildJsonFromMap. An empty type is only logged, and nothing is sent.
     */
    @Override
    public void nativeToJsUseJSON(String type, HashMap pos) {
        Logger.d("nativeToJsUseJSON String type =" + type);
        if (TextUtils.isEmpty(type)) {
            Logger.e("nativeToJsUseJSON type can't be null!!!");
        } else {
            if (WebViewRegistry.getInstance().getWebViewMap().size()>0) {
                nativeToJs(ParamUtil.buildJsonFromMap(type, pos));
            } else {
                Logger.e("please show activity url first!!!");
            }
        }
    }

    /**
     * Sends a map payload to one web view picked by id. The JSON is built on the calling thread
     * and delivered on the main thread. webViewId is not checked here; WebViewBridgeManager
     * decides what happens with an unknown id.
     */
    @Override
    public void nativeToJsWithWebViewId(String webViewId, String type, HashMap pos) {
        Logger.d("nativeToJsWithWebViewId String type =" + type + ", webViewId = " + webViewId);
        if (TextUtils.isEmpty(type)) {
            Logger.e("nativeToJsUseJSON type can't be null!!!");
        } else {
            if (WebViewRegistry.getInstance().getWebViewMap().size()>0) {
                final String json = ParamUtil.buildJsonFromMap(type, pos);
                if (WebViewRegistry.getInstance().getWebViewMap().size() > 0) {
                    if (handler != null) {
                        // Delivery is posted to the main looper because Android WebView methods
                        // must run on the thread that owns the view.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                WebViewBridgeManager.getInstance().nativeToJsWithWebViewId(json, webViewId);
                            }
                        });
                    }
                } else {
                    Logger.e("please show activity url first!!!");
                }

            } else {
                Logger.e("please show activity url first!!!");
            }
        }
    }

    /**
     * The registry check runs on the calling thread, at call time. A web view closed before the
     * posted runnable executes is not checked again here, and before init the null handler makes
     * the call a silent no-op.
     */
    @Override
    public void nativeToJs(String json) {
        Logger.d("nativeToJs String json =" + json);
        if (WebViewRegistry.getInstance().getWebViewMap().size()>0) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WebViewBridgeManager.getInstance().nativeToJs(json);
                    }
                });
            }
        } else {
            Logger.e("please show activity url first!!!");
        }
    }

    /**
     * Same posting as nativeToJs(String). The bridge delivers the page's reply to
     * onJsResponseListener.
     */
    @Override
    public void nativeToJs(String json, OnJsResponseListener onJsResponseListener) {
        Logger.d("nativeToJs String json =" + json);
        if (WebViewRegistry.getInstance().getWebViewMap().size() > 0) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WebViewBridgeManager.getInstance().nativeToJs(json, onJsResponseListener);
                    }
                });
            }
        } else {
            Logger.e("please show activity url first!!!");
        }
    }

    /**
     * Attaches SDK handling to a WebView created outside the SDK. A null view or a missing config
     * throws NullPointerException. After initSdk and an analytics event, the method installs a
     * client that sends navigation, page and error callbacks to WebViewBridgeManager and error
     * events to LiveShowUtil. When a client is supplied, the wrapper also forwards to it after the
     * bridge.
     */
    @Override
    public void setUniWebView(final WebView uniWebView, final WebViewClient client) {
        Logger.d("setUniWebView uniWebView=" + uniWebView);
        if (uniWebView == null) {
            throw new NullPointerException("uniWebView can't be null!!!");
        } else {

            if (config == null) {
                throw new NullPointerException("config can't be null!!! please invoke ActivitySDK#init first!!!");
            }

            //init
            initSdk(uniWebView.getContext(), false);

            //dfga
            DfgaManager.getInstance().actWebShowUrl("", "unityweb");

            WebViewClient uniWebViewClient = null;

            if (client == null) {
                uniWebViewClient = new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // The WebResourceRequest overload exists from API 24. On older devices
                        // this branch just returns the default result without asking the bridge.
                        int sdk_int = Build.VERSION.SDK_INT;
                        Logger.d("uniWebViewClient shouldOverrideUrlLoading request url= " + request.getUrl());
                        if (sdk_int >= 24) {
                            return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view,request) || super.shouldOverrideUrlLoading(view, request);
                        } else {
                            return super.shouldOverrideUrlLoading(view, request);
                        }

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Logger.d("uniWebViewClient shouldOverrideUrlLoading url= " + url);
                        // The bridge gets first refusal. Because || short-circuits, the default
                        // handling is consulted only when the bridge returns false.
                        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view,url) || super.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        Logger.d("uniWebViewClient onPageFinished url= " + url);
                        WebViewBridgeManager.getInstance().onPageFinished(view,url);
                    }
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        Logger.d("uniWebViewClient onPageStarted url= " + url);
                        WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
                    }

                    // Request-level errors reach the bridge and LiveShowUtil's status tracking.
                    // The legacy int-code overload below reports only to LiveShowUtil, not to the
                    // bridge.
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        Logger.e("onReceivedError request = " + request + ", error = " + error);
                        WebViewBridgeManager.getInstance().onReceivedError(view,request,error);
                        //监听http状态码
                        LiveShowUtil.onRequestError(view,request,error);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        Logger.e("onReceivedError errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
                        //监听http状态码
                        LiveShowUtil.onMainFrameError(view, errorCode, description, failingUrl);
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        Logger.e("onReceivedHttpError request = " + request + ", errorResponse = " + errorResponse);
                        //监听http状态码
                        LiveShowUtil.onReceivedHttpError(view, request, errorResponse);
                    }

                    // Returning true tells WebView that the app has handled the renderer's death.
                    // A false return would make the system end the app process. The crash flag and
                    // exit priority are read only on API 26 and above.
                    @Override
                    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                        Logger.d("uniWebViewClient onRenderProcessGone detail = " + detail + ", view = " + view);
                        if (detail != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                boolean crashed = detail.didCrash();
                                int priority = detail.rendererPriorityAtExit();
                                Logger.d("uniWebViewClient onRenderProcessGone didCrash = " + crashed + ", detail.rendererPriorityAtExit = " + priority);
                            }

                        }
                        return true;
                    }
                };

                //init webViewBridgeManager
                WebViewBridgeManager.getInstance().init(uniWebView, config,
                        null);
                // The bridge is bound to this view and config before the client is attached.
                // Unlike the client-supplied branch, this path does not call
                // DebugManager.applyDebug.
                uniWebView.setWebViewClient(uniWebViewClient);
            } else {
                uniWebViewClient = new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        int sdk_int = Build.VERSION.SDK_INT;
                        Logger.d("uniWebViewClient shouldOverrideUrlLoading request url= " + request.getUrl());
                        // The order is bridge, then the caller's client, then the default. The
                        // caller's client sees the request only when the bridge declines it, and
                        // below API 24 neither of them is asked.
                        if (sdk_int >= 24) {
                            return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view,request) || client.shouldOverrideUrlLoading(view,
                                    request) || super.shouldOverrideUrlLoading(view, request);
                        } else {
                            return super.shouldOverrideUrlLoading(view, request);
                        }

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Logger.d("uniWebViewClient shouldOverrideUrlLoading url= " + url);
                        // The legacy string overload runs the same bridge, client, default chain
                        // at every API level.
                        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view,url) || client.shouldOverrideUrlLoading(view, url) ||
                                super.shouldOverrideUrlLoading(view
                                ,
                                url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        Logger.d("uniWebViewClient onPageFinished url= " + url);
                        WebViewBridgeManager.getInstance().onPageFinished(view,url);
                        // For page start and finish, the bridge runs before the caller's client is
                        // told, so the client sees a page the bridge has already processed.
                        client.onPageFinished(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        Logger.d("uniWebViewClient onPageStarted url= " + url);
                        WebViewBridgeManager.getInstance().onPageStarted(view,url,favicon);
                        client.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        WebViewBridgeManager.getInstance().onReceivedError(view,request,error);
                        Logger.e("onReceivedError request = " + request + ", error = " + error);
                        // The caller's client gets request-level errors only on API 23 and above,
                        // where this overload of onReceivedError exists.
                        if (Build.VERSION.SDK_INT
                                >= Build.VERSION_CODES.M) {
                            client.onReceivedError(view, request, error);
                        }
                        //监听http状态码
                        LiveShowUtil.onRequestError(view, request, error);
                    }

                    // The legacy error and the HTTP error below are not forwarded to the caller's
                    // client or to the bridge; only LiveShowUtil receives them.
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        Logger.e("onReceivedError errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
                        //监听http状态码
                        LiveShowUtil.onMainFrameError(view, errorCode, description, failingUrl);
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        Logger.e("onReceivedHttpError request = " + request + ", errorResponse = " + errorResponse);
                        //监听http状态码
                        LiveShowUtil.onReceivedHttpError(view, request, errorResponse);
                    }

                    @Override
                    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                        Logger.d("uniWebViewClient onRenderProcessGone detail = " + detail + ", view = " + view);
                        if (detail != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                boolean crashed = detail.didCrash();
                                int priority = detail.rendererPriorityAtExit();
                                Logger.d("uniWebViewClient onRenderProcessGone didCrash = " + crashed + ", detail.rendererPriorityAtExit = " + priority);
                                // The caller's client is told only when detail is non-null and the
                                // device is API 26 or above. Its return value is ignored, and the
                                // wrapper always returns true.
                                client.onRenderProcessGone(view, detail);
                            }

                        }
                        return true;
                    }
                };

                //init webViewBridgeManager
                WebViewBridgeManager.getInstance().init(uniWebView, config, null);
                uniWebView.setWebViewClient(uniWebViewClient);
                // Debug settings are applied to the external view only on this client-supplied
                // branch.
                DebugManager.getInstance().applyDebug(uniWebView, config);

            }
        }
    }

    /**
     * Delegates binding of the external web view to UniWebViewManager, with no check that
     * setUniWebView ran first.
     */
    @Override
    public void bindUniWebViewToBridge() {
        Logger.d("ActivitySDKImpl bindUniWebViewToBridge");
        //UniWebView绑定操作
        UniWebViewManager.getInstance().bindUniWebViewToBridge();
    }

    /**
     * Opens a survey page with the shared config: it stores the listeners, sets isSurvey and
     * forces bar style 2 before opening. It needs a non-null Activity and a prior init, or it
     * throws NullPointerException.
     */
    @Override
    public void showSurveyUrl(Activity context, String url, OnWebCloseListener closeListener, OnSurveyFinishListener
            finishListener) {
        initLogDebug(context.getApplicationContext());
        Logger.d("ActivitySDKImpl showSurveyUrl.");
        //设置关闭监听
        if (closeListener != null) {
            // Only non-null listeners are stored. A null argument keeps whatever listener an
            // earlier survey left in config.
            config.mOnSurveyCloseListener = closeListener;
        }

        //设置问卷完成调查监听
        if (finishListener != null) {
            config.mOnSurveyFinishListener = finishListener;
        }

        // isSurvey stays true until showWebViewWithUrl or showWebViewWithConfig resets it, so
        // queryCurrentlyOpenedWebView reports 2 in the meantime.
        config.isSurvey = true;

        //设置WebView顶部标题栏样式
        config.barStyle = 2;

        // openUrlWithConfig may put a webViewId into this parameter map, so the map returned by
        // parseParams must accept put.
        openUrl(context, url, UrlParamUtils.parseParams(url));
    }

    /**
     * Per-view survey variant. A null activity or view config returns silently with no callback.
     * It sets the same shared survey state as showSurveyUrl, defaults the view's bar style, signs
     * the URL when a secret is given, and opens it with a config built from the view config.
     */
    @Override
    public void showSurveyConfig(Activity activity, ActivityWebViewConfig activityWebViewConfig, OnWebCloseListener closeListener, OnSurveyFinishListener finishListener) {
        Logger.d("ActivitySDKImpl showSurveyConfig.");
        if (activity == null || activityWebViewConfig == null) {
            return;
        }
        initLogDebug(activity.getApplicationContext());
        //设置关闭监听
        if (closeListener != null) {
            config.mOnSurveyCloseListener = closeListener;
        }

        //设置问卷完成调查监听
        if (finishListener != null) {
            config.mOnSurveyFinishListener = finishListener;
        }

        config.isSurvey = true;

        //设置WebView顶部标题栏样式
        config.barStyle = 2;
        // A bar style of 0 or below becomes 2, and any positive value is kept: 0 gives 2, 3 stays
        // 3.
        if (activityWebViewConfig.barStyle <= 0) {
            activityWebViewConfig.barStyle = 2;
        }

        // The signed URL replaces activityWebViewConfig.url in the caller's own object.
        // parseParams then reads the signed URL, including any parameters the signing adds.
        if (!TextUtils.isEmpty(activityWebViewConfig.surveySecret)) {
            activityWebViewConfig.url = RoleSignManager.getInstance().appendRoleSign(activity.getApplicationContext(),
                    activityWebViewConfig.url, activityWebViewConfig.surveySecret);
            Logger.d("ActivitySDKImpl showSurveyConfig url = " + activityWebViewConfig.url);
        }

        openUrlWithConfig(activity, activityWebViewConfig.url,
                UrlParamUtils.parseParams(activityWebViewConfig.url),
                activityWebViewConfig);
    }

    @Override
    public void showSecretSurveyUrl(Activity context, String url, String surveySecret, OnWebCloseListener closeListener,
                                    OnSurveyFinishListener finishListener) {
        // Signs the URL first and then takes the plain survey path, so the parameters parsed there
        // come from the signed URL.
        String generateUrl = RoleSignManager.getInstance().appendRoleSign(context.getApplicationContext(), url, surveySecret);
        Logger.d("ActivitySDKImpl showSecretSurveyUrl = " + generateUrl);
        showSurveyUrl(context, generateUrl, closeListener, finishListener);
    }

    @Override
    public void cacheActivityListByTypesAndExtend(Activity context) {
        //缓存活动类型数据(活动配置)
        ActivityPlatformManager.getInstance().cacheShowActivityByTypesAndExtend(context);
    }

    /**
     * The list listener is stored in TakePicCacheManager, where openUrlWithConfig later reads a
     * webViewId from it and the notify calls report success or failure. A later call replaces the
     * stored listener.
     */
    @Override
    public void showActivityListByTypes(Activity context, List<String> typeList, OnShowActivityListByTypeListener
            listener) {
        initLogDebug(context);
        TakePicCacheManager.getInstance().setListener(listener);

        //展示活动类型数据(活动配置)
        ActivityPlatformManager.getInstance().openActivityListByType(config, context, typeList);
    }

    /**
     * Same listener storage as showActivityListByTypes; the extend map is passed on to
     * ActivityPlatformManager unchanged.
     */
    @Override
    public void showActivityListByTypesAndExtend(Activity context, List<String> typeList, Map extendData,
                                                 OnShowActivityListByTypeListener listener) {
        initLogDebug(context);

        TakePicCacheManager.getInstance().setListener(listener);

        //展示活动类型数据(活动配置)
        ActivityPlatformManager.getInstance().showActivityListByTypesAndExtend(config, context, typeList, extendData);
    }

    /**
     * Same again, and the completion listener also goes to ActivityPlatformManager.
     */
    @Override
    public void showActivityListByTypesExtendAndComplete(Activity context, List<String> typeList, Map extendData,
                                                         OnShowActivityListByTypeListener listener, final OnWebCompleteListener onWebCompleteListener) {
        initLogDebug(context);

        TakePicCacheManager.getInstance().setListener(listener);

        //展示活动类型数据(活动配置)
        ActivityPlatformManager.getInstance().showActivityListByTypesExtendAndComplete(config, context, typeList,
                extendData, onWebCompleteListener);
    }

    @Override
    public void abortShowingActivityList() {
        ActivityPlatformManager.getInstance().abortShowingActivityList();
    }

    /**
     * Collects the signing pair from the first signature entry, plus the channel settings, and
     * calls RedeemApi2.redeemCode. Without config the defaults are used: native flag true, null
     * signature, and the channel id from ChannelUtils. ssoId is always passed as null.
     */
    @Override
    public void redeemCodeVerify(Context context, String code, String roleId, OnRedeemListener listener) {
        initLogDebug(context);
        try {
            boolean channelTypeNativeFlag = true;
            String ssoId = null;
            String channelId = null;
            String mediaId = null;
            String signKey = null;
            String signValue = null;
            if (config != null) {
                if (config.mSignatureInfo != null && !config.mSignatureInfo.isEmpty()) {
                    Map<String, String> currentSignatureInfo = config.mSignatureInfo;
                    Iterator<Map.Entry<String, String>> iterator = currentSignatureInfo.entrySet().iterator();
                    // Only the first signature entry is used.
                    Map.Entry<String, String> appIdAndAppKeyEntry = iterator.next();
                    signKey = appIdAndAppKeyEntry.getKey();
                    signValue = appIdAndAppKeyEntry.getValue();
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
                // channelType 0 gives true and any other value gives false; for example, 1 gives
                // false.
                channelTypeNativeFlag = (config.channelType == 0);
            }
            Logger.d("ActivitySDKImpl redeemCodeVerifyWithRoleId channelId=" + channelId + " mediaId=" + mediaId);
            // An empty or null configured channel id falls back to ChannelUtils.getChannelId().
            RedeemApi2.redeemCode(context, channelTypeNativeFlag, signKey, signValue,
                    TextUtils.isEmpty(channelId) ? ChannelUtils.getChannelId() : channelId,
                    roleId,
                    code, ssoId, listener);
        } catch (Exception e) {
            // Any exception is logged and swallowed. The listener is not called in that case, so
            // the caller gets no result.
            Logger.d("ActivitySDKImpl redeemCodeVerify e = " + e.getMessage());
        }
    }

    @Override
    public void getOutOfServiceAnnouncement(final String announcementUrl, final IOutOfServerTipsListener listener) {
        ActivityPlatformManager.getInstance().getOutOfServiceAnnouncement(announcementUrl, listener);
    }

    @Override
    public void getArticleMaterialActIdListWithAppId(String appId, List actIdList,
                                                     OnGetArticleMaterialActIdListListener listener) {
        ActivityPlatformManager.getInstance().getArticleMaterialActIdListWithAppId(appId, actIdList, listener);
    }

    /**
     * Resolves the target web view and runs an action on it. An empty id falls back to the
     * currently registered activity web view. The method returns false when no id can be resolved
     * or the action is empty, and otherwise returns the bridge's result. For example, ("",
     * "close") with no registered view returns false.
     */
    @Override
    public boolean executeWebViewAction(String webViewId, String action) {
        String webViewIdFinal = "";
        if (TextUtils.isEmpty(webViewId)) {
            webViewIdFinal = WebViewRegistry.getInstance().getActWebViewId();
        } else {
            webViewIdFinal = webViewId;
        }
        Logger.d("ActivitySDKImpl executeWebViewAction. webViewId = " + webViewId + ", " +
                "action = " + action + ", webViewIdFinal = " + webViewIdFinal);
        if (TextUtils.isEmpty(webViewIdFinal) || TextUtils.isEmpty(action)) {
            return false;
        }

        return WebViewBridgeManager.getInstance().executeWebViewAction(webViewIdFinal, action);
    }

    /**
     * This and most entry points call initLogDebug first, so the debug switch is set before the
     * manager runs. The awards status and receive calls below skip that step.
     */
    @Override
    public void getActivityList(Context context, String actType, OnActivityListListener listener) {
        initLogDebug(context);
        ActivityPlatformManager.getInstance().getActivityList(config, context, actType, listener);
    }

    @Override
    public void getActivityData(Context context, String openId, String token, HashMap mapData, boolean needToast,
                                boolean needToRefresh, OnActivityDataListener listener) {
        initLogDebug(context);
        ActivityPlatformManager.getInstance().getActivityData(config, context, openId, token, mapData, needToast,
                needToRefresh, listener);
    }

    @Override
    public void getActivityDataWithGameUserInfo(Context context, String openId, String autoBindToken, HashMap
            mapData, boolean needToast, boolean needToRefresh, OnActivityDataListener onActivityDataListener) {
        initLogDebug(context);
        ActivityPlatformManager.getInstance().getActivityDataWithGameUserInfo(config, context, openId, autoBindToken,
                mapData, needToast, needToRefresh, onActivityDataListener);
    }

    /**
     * Uses the same signing and channel setup as redeemCodeVerify. The role id, uid and token come
     * from the GameUserInfo saved by setGameUserInfo, not from the arguments.
     */
    @Override
    public void getRolesWithServerId(final Context context, String actKey, final String serverId, final String eventId,
                                     OnRolesListener listener) {
        initLogDebug(context);
        try {
            //渠道id
            String channelId = null;
            //渠道名id
            String mediaId = null;
            //是否使用渠道默认app
            boolean channelTypeNativeFlag = true;

            String signKey = null;
            String signValue = null;
            if (config != null) {
                if (config.mSignatureInfo != null && !config.mSignatureInfo.isEmpty()) {
                    Map<String, String> currentSignatureInfo = config.mSignatureInfo;
                    Iterator<Map.Entry<String, String>> iterator = currentSignatureInfo.entrySet().iterator();
                    Map.Entry<String, String> appIdAndAppKeyEntry = iterator.next();
                    signKey = appIdAndAppKeyEntry.getKey();
                    signValue = appIdAndAppKeyEntry.getValue();
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
                channelTypeNativeFlag = (config.channelType == 0);
            }

            Logger.d("ActivitySDKImpl getRolesWithServerId channelId=" + channelId + " mediaId=" + mediaId);
            // GCode lists the roles of the saved game user on serverId.
            GameUserInfo userInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
            RedeemApi2.getRoles(context, channelTypeNativeFlag, signKey, signValue,
                    userInfo.getRoleId(), userInfo.getUid(), userInfo.getToken(), serverId, listener);
        } catch (Exception e) {
            // As in redeemCodeVerify, an exception is only logged, and the listener hears nothing.
            Logger.e("ActivitySDKImpl getRolesWithServerId e =" + e.getMessage());
        }
    }

    @Override
    public void getActivityDetail(Context context, String actId, String ssoid, OnActivityDetailListener listener) {
        initLogDebug(context);
        ActivityPlatformManager.getInstance().getActivityDetail(config, context, actId, ssoid, listener);
    }

    @Override
    public void getActivityListByTypes(Activity context, List<String> typeList, final
    OnActivityListByTypeListener listener) {
        initLogDebug(context);
        ActivityPlatformManager.getInstance().getActivityListByType(config, context, typeList, listener);
    }


    @Override
    public void getActivityAwardsList(Activity activity, List<String> typeList,
                                      OnActivityAwardsListListener listener) {
        initLogDebug(activity);
        ActivityPlatformManager.getInstance().getActivityAwardsList(config, activity, typeList, listener);
    }

    @Override
    public void getActivityAwardsStatusWithType(Context context, List<String> actIdList,
                                                OnActivityDataListener listener) {
        ActivityPlatformManager.getInstance().getActivityAwardsStatusWithType(config, context, actIdList, listener);
    }

    @Override
    public void receiveActivityAwardsWithId(Context context, String awardId, OnActivityDataListener listener) {
        ActivityPlatformManager.getInstance().receiveActivityAwardsWithId(config, context, awardId, listener);
    }

    /**
     * Unlike redeem and roles, the signature value is looked up by actKey instead of taking the
     * first entry. With signatures {"A": "k1"}, actKey "A" gives "k1", and any other key gives
     * null. The two flags passed to openForum are the literals true and false.
     */
    @Override
    public void getSocialForumData(Context context, String openId, String actKey, HashMap forumUrlAbbreviation,
                                   boolean needToast, OnActivityDataListener listener) {
        initLogDebug(context);

        try {
            String channelId = null;
            String mediaId = null;
            String signValue = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    Map<String, String> currentSignatureInfo = config.mSignatureInfo;
                    signValue = currentSignatureInfo.get(actKey);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl getForumData channelId=" + channelId + " mediaId=" + mediaId);
            ForumRequestHelper.getInstance().openForum(context, openId, actKey, signValue, forumUrlAbbreviation, true
                    , false, channelId, mediaId, listener);

        } catch (Exception e) {
            Logger.e("ActivitySDKImpl getForumData e =" + e.getMessage());
        }
    }


    @Override
    public void getActivityMaterialActIdExist(final List<String> actIdList,
                                              final OnGetArticleMaterialStatusListListener listener) {
        ActivityPlatformManager.getInstance().getActivityMaterialActIdExist(actIdList, listener);
    }

    @Override
    public void openImageEditWithImageData(Activity context, AlbumEditorInfo albumEditorInfo, IImageEditorListener iImageEditorListener) {
        Logger.d("ActivitySDKImpl openImageEditWithImageData.");
        AlbumAPI.getInstance().openImageEditWithImageData(context, albumEditorInfo, iImageEditorListener);
    }

    /**
     * Opens the system app-details screen for this package. 0x101 (257) is the request code, which
     * comes back through the activity's onActivityResult. An exception, such as no activity
     * handling the intent, is only logged.
     */
    @Override
    public void jumpToPermissionSetting(Activity activity) {
        Logger.d("ActivitySDKImpl jumpToPermissionSetting activity = " + activity);
        if (activity != null) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 0x101);
            } catch (Exception e) {
                Logger.d("ActivitySDKImpl jumpToPermissionSetting e = " + e.getMessage());
            }
        }
    }

    /**
     * These accessors return getInstance() of each sub-API. They neither read config nor require
     * init.
     */
    @Override
    public ConfigAPI configAPI() {
        return ConfigAPI.getInstance();
    }

    @Override
    public CosAPI cosAPI() {
        return CosAPI.getInstance();
    }

    @Override
    public AlbumAPI albumAPI() {
        return AlbumAPI.getInstance();
    }

    @Override
    public AudioAPI audioAPI() {
        return AudioAPI.getInstance();
    }

    @Override
    public AudioOperationManager voiceAPI() {
        return AudioOperationManager.getInstance();
    }

    @Override
    public ChatApi chatAPI() {
        return ChatApi.getInstance();
    }

    @Override
    public MomentAPI momentAPI() {
        return MomentAPI.getInstance();
    }

    /**
     * Validates the share before opening the page: a null info or an empty URL fails with -501. A
     * file path must point to an existing file, and otherwise the byte array must be non-empty.
     * Only when shareType is 1 is the size checked against a positive videoLimitSize. On success
     * the share is parked in ShareCommunityHolder and the URL opened.
     */
    @Override
    public void graphicClippingAndShareSocialForumWithUrl(Activity activity, String url, SocialForumShareImgInfo info
            , IOnOpenShareCommunityWithUrlListener listener) {
        Logger.d("ActivitySDKImpl getRolesWithServerId url =" + url + " info =" + info);
        if (info == null || TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail(-501, "info is null. or url is empty.");
            }
            return;
        }

        if (!TextUtils.isEmpty(info.getFilePath())) {
            File file = new File(info.getFilePath());
            if (!file.exists()) {
                if (listener != null) {
                    listener.onFail(-501, "info.getFilePath : file not exists.");
                }
                return;
            }

            if (info.getShareType() == 1) {
                // The size is counted in whole MiB by integer division. 15,728,640 bytes gives 15
                // and 16,700,000 bytes also gives 15, so both pass a limit of 15. A limit of 0 or
                // less turns the check off.
                long limitSize = file.length() / 1024 / 1024;
                if (info.getVideoLimitSize() > 0 && (limitSize > info.getVideoLimitSize())) {
                    if (listener != null) {
                        listener.onFail(-501, "video size : " + limitSize + " > " + info.getVideoLimitSize());
                    }
                    return;
                }
            }
        } else {
            // This byte-array path applies the same rules as the file path above: empty input
            // fails, and the size limit applies only to shareType 1.
            if (info.getFileBytes() == null || info.getFileBytes().length == 0) {
                if (listener != null) {
                    listener.onFail(-501, "graphicClippingAndShareSocialForumWithUrl info.filePath or info.bytes is empty.");
                }
                return;
            } else {
                if (info.getShareType() == 1) {
                    long limitSize = info.getFileBytes().length / 1024 / 1024;
                    if (info.getVideoLimitSize() > 0 && (info.getFileBytes().length / 1024 / 1024 > info.getVideoLimitSize())) {
                        if (listener != null) {
                            listener.onFail(-501, "video size : " + limitSize + " > " + info.getVideoLimitSize());
                        }
                        return;
                    }
                }
            }
        }

        // The share is stored before the page opens. If showWebViewWithUrl returns early, for
        // example on a null activity or a refused take-pic check, the pending share stays stored
        // and the listener is not called.
        ShareCommunityHolder.getInstance().setPendingShare(info, listener);
        showWebViewWithUrl(activity, url);
    }

    /**
     * Returns 0 when no activity web view is registered or before init. It returns 3 for a zone
     * page, 2 for a survey and 1 for any other page. A zone page is one whose URL starts with the
     * fixed prefix or carries isZone=1.
     */
    @Override
    public int queryCurrentlyOpenedWebView() {
        String webViewId = WebViewRegistry.getInstance().getActWebViewId();
        Logger.d("ActivitySDKImpl queryCurrentlyOpenedWebView webViewId = " + webViewId + ", mConfig = " + config);
        if (TextUtils.isEmpty(webViewId) || config == null) {
            return 0;
        }
        String webViewUrl = WebViewBridgeManager.getInstance().getLoadUrl(webViewId);
        // The zone check comes before the survey flag. A URL with isZone=1 opened while isSurvey
        // is true gives 3, not 2.
        if (!TextUtils.isEmpty(webViewUrl)) {
            Map<String, String> params = UrlParamUtils.parseParams(webViewUrl);
            if (webViewUrl.startsWith("https://games.portal.example/zone")
                    || (!TextUtils.isEmpty(params.get("isZone")) && "1".equals(params.get(
                    "isZone")))) {
                return 3;
            }
        }
        if (config.isSurvey) {
            return 2;
        }
        return 1;
    }

    @Override
    public void preDownloadHtmlResource(Context context, List<String> htmlUrlList) {
        Logger.d("ActivitySDKImpl preDownloadHtmlResource htmlUrlList=" + htmlUrlList);
    }

    /**
     * Saves the game user for later calls such as getRolesWithServerId, passes it to the moment
     * session and tries a moment login with its uid and token.
     */
    @Override
    public void setGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        initLogDebug(context);
        Logger.d("ActivitySDKImpl setGameUserInfo");
        GameUserInfoHolder.getInstance().saveGameUserInfo(context, gameUserInfo);
        // Fails with NullPointerException on a null gameUserInfo. The moment login runs only when
        // moment is enabled; it sends the role set here.
        MomentSession.getInstance().setRoleInfo(gameUserInfo);
        autoLogin(context, gameUserInfo.getUid(), gameUserInfo.getToken());

    }

    /**
     * The login runs only with a context, a config and moments enabled. Its success or failure is
     * only logged, and there is no retry.
     */
    private void autoLogin(Context context, String uid, String token) {
        if (context != null && config != null && config.momentEnable) {
            Logger.d("ActivitySDKImpl autoLogin uid=" + uid);
            WMGameMoments.getInstance().login(context, uid, token, new IGameMomentCallback.LoginCallback() {
                @Override
                public void onSuccess() {
                    Logger.d("ActivitySDKImpl login success");
                }

                @Override
                public void fail(int errorCode, String msg) {
                    Logger.d("ActivitySDKImpl login fail code=" + errorCode + ", msg=" + msg);
                }
            });
        }
    }

    /**
     * Renders an HTML template to an image. It reads template.address, images, a Base64 content
     * string and needImageData from the JSON, then resolves the template path, copying asset
     * templates to external cache. Next it writes content.js beside the HTML, copies the images
     * there and hands off to CaptureHelper. Failure codes: -1 empty path, -2 content.js not
     * creatable, -5 capture threw, -6 bad JSON.
     */
    @Override
    public void generateGraphic(final Activity context, String content, final OnCaptureCallback onCaptureCallback) {
        Logger.d("ActivitySDKImpl generateGraphic:" + content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject template = jsonObject.optJSONObject("template");
            String htmlPath = null;
            String strContent;
            boolean needImageData = false;

            if (template != null) {
                htmlPath = template.optString("address");
            }

            if (TextUtils.isEmpty(htmlPath)) {
                Logger.d("ActivitySDKImpl generateGraphic:parse htmlPath is empty");
                if (onCaptureCallback != null) {
                    onCaptureCallback.onFail(-1, "htmlPath is empty");
                }
                return;
            }


            //assets: 复制模板目录到缓存目录
            if (htmlPath.startsWith("file:///android_asset")) {
                String assetDir = htmlPath.substring(0, htmlPath.lastIndexOf("/"));
                String targetPath = context.getExternalCacheDir() + "/graphic/";
                FileUtils2.copyAssetsDir(context, assetDir, targetPath);
                htmlPath = targetPath + htmlPath.substring(htmlPath.lastIndexOf("/") + 1);
            } else {
                AssetManager assetManager = context.getAssets();
                try {
                    // Opening and closing the stream tests whether the path names an asset. An
                    // IOException means it is not an asset, and the path is then used as a plain
                    // file path.
                    assetManager.open(htmlPath).close();
                    String assetDir = htmlPath.substring(0, htmlPath.lastIndexOf("/"));
                    String targetPath = context.getExternalCacheDir() + "/graphic/";
                    FileUtils2.copyAssetsDir(context, assetDir, targetPath);
                    // Here the substring starts at the slash itself. For tpl/index.html the result
                    // is the target directory followed by /index.html.
                    htmlPath = targetPath + htmlPath.substring(htmlPath.lastIndexOf("/"));
                } catch (IOException e) {
                    //不是assets资源,按文件路径处理
                }
            }

            // content.js is written into the template's own directory, so the template can load it
            // by relative path.
            String htmlDir = htmlPath.substring(0, htmlPath.lastIndexOf("/"));
            //在html所在目录创建content.js
            String dirPath = htmlDir + "/content.js";
            File file = new File(dirPath);
            try {
                // An existing content.js is reused. generateJSFile writes its contents afterwards,
                // so only creation is checked here.
                if (!file.exists()) {
                    boolean isCreateSuccess = file.createNewFile();
                    if (!isCreateSuccess) {
                        if (onCaptureCallback != null) {
                            onCaptureCallback.onFail(-2, "html dir has no write permission");
                        }
                        return;
                    }
                }
            } catch (IOException e) {
                if (onCaptureCallback != null) {
                    onCaptureCallback.onFail(-2, "html dir has no write permission");
                }
                return;
            }

            JSONArray images = jsonObject.optJSONArray("images");
            if (images != null && images.length() > 0) {
                for (int i = 0; i < images.length(); i++) {
                    JSONObject jsonObjectimage = images.getJSONObject(i);
                    String imagepath = jsonObjectimage.optString("path");
                    File imagefile = new File(imagepath);
                    // Images are copied beside the HTML under their own file names and never
                    // overwrite an existing file. Two images named a.png from different folders
                    // leave only the first copy in place.
                    File newfile = new File(htmlDir + "/" + imagefile.getName());
                    if (!newfile.exists()) {
                        FileUtils2.copyFile(imagefile, newfile);
                    }
                }
            }

            strContent = jsonObject.optString("content");
            // Base64.decode throws IllegalArgumentException on malformed input, and nothing here
            // catches it. The decoded bytes become a String in the platform default charset, which
            // is UTF-8 on Android.
            strContent = new String(Base64.decode(strContent, Base64.NO_WRAP));
            needImageData = jsonObject.optBoolean("needImageData", false);

            CaptureHelper.generateJSFile(dirPath, images, strContent);
            try {
                // Catching Error as well as Exception makes a render failure such as running out
                // of memory reach the callback as -5 instead of escaping.
                CaptureHelper.captureHtml(context, htmlPath, needImageData, onCaptureCallback);
            } catch (Error | Exception e) {
                if (onCaptureCallback != null) {
                    onCaptureCallback.onFail(-5, "fail to get bitmap by exception");
                }
            }
        } catch (JSONException e) {
            if (onCaptureCallback != null) {
                onCaptureCallback.onFail(-6, e.getMessage());
            }
            e.printStackTrace();
        }
    }

    @Override
    public ActivityConfig getActivityConfig() {
        // Returns the live shared object itself, so the caller sees survey flags and listeners
        // that later calls change.
        return config;
    }

    /**
     * On API 29 and above, asks for the microphone and then starts recording. Older devices get
     * -502 at once, and nothing is recorded.
     */
    @Override
    public void startRecordingScreen(Activity context, RecordScreenConfig recordScreenConfig, IRecordingScreenListener recordingScreenListener) {
        int sdk_int = Build.VERSION.SDK_INT;
        if (sdk_int >= Build.VERSION_CODES.Q) {
            PermissionRequester.getInstance().requestMicrophonePermission(context, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> grantPermissions, List<String> denyPermissions, List<String> alwaysDenyPermissions) {
                    Logger.d("ActivitySDKImpl onPermissionResult startRecordingScreen");
                    // Recording starts once the permission callback fires, whatever the outcome;
                    // the grant lists are not checked here.
                    RecordManager.getInstance().startRecord(context, recordScreenConfig, recordingScreenListener);
                }
            });
        } else {
            Logger.d("ActivitySDKImpl startRecordingScreen SDK_INT = " + sdk_int);
            if (recordingScreenListener != null) {
                recordingScreenListener.onFail(-502, "Not Support. Low Android Version.");
            }
        }
    }

    @Override
    public void stopRecording() {
        RecordManager.getInstance().stopRecord();
    }



    @Override
    public void setScreenOrientation(int orientation) {
        if (handler != null) {
            // The orientation change runs 500 ms later on the main thread. Before init the null
            // handler drops it without notice.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LiveShowUtil.setScreenOrientation(orientation);
                }
            }, 500);
        }
    }
    @Override
    public void openLiveShowView(Activity activity, LiveShowConfig liveShowConfig) {
        if (liveShowConfig == null) {
            return;
        }
        Logger.d("openLiveShowView start.");
        // The landscape player is not half-screen and takes its screen share from the caller's
        // config. The portrait variant below uses half-screen at a fixed 80 percent.
        LiveShowUtil.openLiveShowView(activity, new LiveInnerConfig.Builder()
                .setLiveUrl(liveShowConfig.getLiveUrl())
                .setPlayerHalfScreen(false)
                .setPlayerScreenPercent(liveShowConfig.getNormalScreenPercent())
                .setActivityConfig(this.config)
                .build());
    }

    @Override
    public void openCommonLiveShowView(Activity activity, String webViewUrl) {
        Logger.d("ActivitySDKImpl openCommonLiveShowView liveUrl =" + webViewUrl);
        // Goes through showWebViewWithUrl, so the mode-two shortcut, the take-pic check and the
        // survey reset all apply.
        showWebViewWithUrl(activity, webViewUrl);
    }

    @Override
    public void openCommonLiveShowViewWithConfig(Activity activity, ActivityWebViewConfig activityWebViewConfig) {
        Logger.d("ActivitySDKImpl openCommonLiveShowViewWithConfig config =" + activityWebViewConfig);
        if (activityWebViewConfig != null) {
            // Unlike showWebViewWithConfig, this calls openUrlWithConfig directly. It skips the
            // mode-two shortcut, the take-pic check and the survey reset, so survey state from an
            // earlier call carries over.
            openUrlWithConfig(activity, activityWebViewConfig.url,
                    UrlParamUtils.parseParams(activityWebViewConfig.url),
                    activityWebViewConfig);
        }
    }

    @Override
    public void openPortraitLiveShowView(Activity activity, String liveUrl) {
        if (TextUtils.isEmpty(liveUrl)) {
            return;
        }
        Logger.d("openPortraitLiveShowView start.");
        LiveShowUtil.openLiveShowView(activity, new LiveInnerConfig.Builder()
                .setLiveUrl(liveUrl)
                .setPlayerHalfScreen(true)
                .setPlayerScreenPercent(80)
                .setActivityConfig(this.config)
                .build());
    }

    @Override
    public void showLiveShowView() {
        // The live controls map onto LiveShowUtil as follows: hideLiveShowView calls
        // exitLiveShowView(false), and hideLiveShowViewAndKeepAudio calls exitLiveShowView(true).
        // resumeLiveShowAudio calls LiveShowUtil.hideLiveShowView.
        LiveShowUtil.showLiveShowView();
    }

    @Override
    public void hideLiveShowView() {
        LiveShowUtil.exitLiveShowView(false);
    }

    @Override
    public void setLiveShowMute(Boolean mute) {
        LiveShowUtil.updateVideoState(mute);
    }

    @Override
    public void hideLiveShowViewAndKeepAudio() {
        LiveShowUtil.exitLiveShowView(true);
    }

    @Override
    public void resumeLiveShowAudio() {
        LiveShowUtil.hideLiveShowView();
    }

    @Override
    public void closeLiveShowView() {
        LiveShowUtil.closeLive();
    }

    @Override
    public void closeUniWebView(final WebView view) {
        Logger.d("ActivitySDKImpl closeUniWebView. view = " + view);
        // The release is posted to the main thread. A null view is ignored inside the runnable,
        // and before init nothing is posted.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        WebViewBridgeManager.getInstance().release(view);
                    }
                }
            });
        }
    }

    @Override
    public void showWebViewWithUrl(Activity activity, String url) {
        // Parameters are parsed before the activity null check, so a null activity still parses
        // the URL and then returns without a callback.
        Map<String, String> params2 = UrlParamUtils.parseParams(url);
        Logger.d("showWebViewWithUrl url = " + url + ", activity = " + activity);
        if (activity == null) {
            return;
        }

        // Mode-two URLs open in ActWebViewActivity and skip the take-pic check, the survey reset
        // and openUrlWithConfig's duplicate rules.
        if (ActivityOptions.isWebViewModeTwo(params2)) {
            ActWebViewActivity.openUrl(activity, url);
            return;
        }

        boolean isVip = TakePicCacheManager.getInstance().isTakePicAllowed(activity, url, params2);

        // When allowed, the page is marked as not a survey: survey listeners are cleared so they
        // cannot fire for it, and the bar style saved at init is restored. When refused, only the
        // stored list listener is cleared, and no failure is reported from here.
        if (isVip) {
            //非问卷
            config.mOnSurveyCloseListener = null;
            config.mOnSurveyFinishListener = null;
            config.isSurvey = false;
            config.barStyle = barStyle;
            openUrl(activity, url, params2);
        } else {
            TakePicCacheManager.getInstance().setListener(null);
        }
    }

    @Override
    public void showWebViewWithConfig(Activity activity, ActivityWebViewConfig activityWebViewConfig) {
        Logger.d("ActivitySDKImpl showWebViewWithConfig config = " + activityWebViewConfig);
        if (activity == null || activityWebViewConfig == null) {
            return;
        }

        Map<String, String> params2 = UrlParamUtils.parseParams(activityWebViewConfig.url);

        // Same shortcut as showWebViewWithUrl, using the config's URL.
        if (ActivityOptions.isWebViewModeTwo(params2)) {
            ActWebViewActivity.openUrl(activity, activityWebViewConfig.url);
            return;
        }

        boolean isVip = TakePicCacheManager.getInstance().isTakePicAllowed(activity, activityWebViewConfig.url,
                params2);

        if (isVip) {
            //非问卷
            config.mOnSurveyCloseListener = null;
            config.mOnSurveyFinishListener = null;
            config.isSurvey = false;
            config.barStyle = barStyle;
            openUrlWithConfig(activity, activityWebViewConfig.url,
                    params2, activityWebViewConfig);
        } else {
            // When refused, the page's completion listener fires first, then the stored list
            // listener is told -508 with an expiry message.
            OnWebCompleteListener onWebCompleteListener = activityWebViewConfig.webCompleteListener;
            if (onWebCompleteListener != null) {
                onWebCompleteListener.onComplete();
            }
            TakePicCacheManager.getInstance().notifyShowFail(config, -508,
                    "Params.expireTime is expired.");
        }
    }

    @Override
    public void closeVideoPlayer() {
        VodShowUtil.close();
    }

    @Override
    public void playVideoWithPath(Activity activity, String htmlPath, IVodShowListener iVodShowListener) {
        VodShowUtil.open(activity, htmlPath, iVodShowListener);
    }

    @Override
    public void closeWithWebViewId(String webViewId) {
        Logger.d("ActivitySDKImpl closeWithWebViewId. webViewId = " + webViewId);
        // While a resident dialog exists it is closed whatever id is given. Only without one does
        // the id pick which bridge web view to close, and an empty id does nothing.
        if (WebViewRegistry.getInstance().getSdk() != null) {
            WebViewRegistry.getInstance().getSdk().close();
        } else {
            if (!TextUtils.isEmpty(webViewId)) {
                WebViewBridgeManager.getInstance().close(webViewId);
            }
        }
    }

    @Override
    public void close() {
        Logger.d("ActivitySDKImpl close.");
        if (WebViewRegistry.getInstance().getSdk() != null) {
            WebViewRegistry.getInstance().getSdk().close();
        } else {
            // Without a resident dialog, the currently registered activity web view is closed;
            // nothing happens when no id is registered.
            String webViewId = WebViewRegistry.getInstance().getActWebViewId();
            if (!TextUtils.isEmpty(webViewId)) {
                WebViewBridgeManager.getInstance().close(webViewId);
            }
        }
    }

    /**
     * With open true, creates a hidden resident dialog once and registers it so openUrlWithConfig
     * reuses it. A second call with true does nothing. With open false, closes and unregisters it.
     * Opening needs a non-null activity and a prior init.
     */
    @Override
    public void openPermanentWebView(Activity activity, boolean open) {
        if (open) {
            if (WebViewRegistry.getInstance().getSdk() == null) {
                //预先创建一个隐藏的常驻弹窗
                ActivityDialog dialog = ActivityDialog.newInstance("about:blank");
                dialog.setConfig(config);
                dialog.setCutOutAdapt(config.cutOutAdapt);
                dialog.setOffScreenLoad(0, 0L);
                dialog.show(activity.getFragmentManager(), "activityDialog");
                // The dialog is shown so the fragment manager attaches it, then its web view is
                // hidden until a page is opened into it.
                dialog.hideWebView();
                WebViewRegistry.getInstance().setSdk(dialog);
            }
        } else {
            // close() runs while the dialog is still registered, so it reaches the dialog. In the
            // reverse order it would target the activity web view id instead.
            close();
            WebViewRegistry.getInstance().setSdk(null);
        }
    }

    @Override
    public void openDeeplinkUrl(Activity activity, DeeplinkBean deeplinkBean, IOpenDeeplinkUrlListener listener) {
        // deeplinkBean must be non-null; this log line dereferences it before any check. A null
        // activity or a bean with both fields empty fails with -501.
        Logger.d("ActivitySDKImpl openDeeplinkUrl deeplinkBean =" + deeplinkBean.deeplink + ", url = " + deeplinkBean.url);
        if (activity == null) {
            if (listener != null) {
                listener.onFail(-501, "openDeeplinkUrl : context can't be null.");
            }
            return;
        }
        if (TextUtils.isEmpty(deeplinkBean.deeplink) && TextUtils.isEmpty(deeplinkBean.url)) {
            if (listener != null) {
                listener.onFail(-501, "openDeeplinkUrl : Illegal deeplinkBean.");
            }
            return;
        }

        // The deeplink is tried first (either one may be empty). If no app handles it, the web URL
        // is opened instead. onSuccess fires only when one of the two starts.
        try {
            if (TextUtils.isEmpty(deeplinkBean.deeplink)) {
                // Throwing here sends an empty deeplink to the same catch block as a failed start,
                // so the web URL fallback is the only handling path.
                throw new IllegalArgumentException("no deeplink");
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri = Uri.parse(deeplinkBean.deeplink);
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.d("openDeeplinkUrl exception deeplink msg =" + e.getMessage());
            String url = deeplinkBean.url;
            // A URL that fails isValidUrl, or one whose launch throws, ends with -511, and
            // onSuccess is not called.
            if (!UrlParamUtils.isValidUrl(url)) {
                if (listener != null) {
                    listener.onFail(-511, "openDeeplinkUrl : Illegal url. " +
                            "deeplinkBean.url = " + deeplinkBean.url);
                }
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            Logger.d("openDeeplinkUrl open url =" + url);
            try {
                activity.startActivity(intent);
            } catch (Exception e1) {
                Logger.e("openDeeplinkUrl exception msg = " + e1.getMessage());
                if (listener != null) {
                    listener.onFail(-511, "openDeeplinkUrl : Illegal deeplinkBean.");
                }
                return;
            }
        }

        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Reports one permission group: 0 granted, -1 denied, and -501 for a null activity or an
     * unknown type. Types are 10 microphone, 11 camera, 101 read storage, 102 write storage and
     * 103 media. Below API 23 it returns 0 for every type without checking.
     */
    @Override
    public int checkPermissionStatus(Activity activity, int permissionType) {
        Logger.d("ActivitySDKImpl checkPermissionStatus permissionType = " + permissionType);
        if (activity == null) {
            return -501;
        }

        int sdk_int = Build.VERSION.SDK_INT;
        Logger.d("ActivitySDKImpl Build.VERSION.SDK_INT = " + sdk_int);

        if (sdk_int
                >= Build.VERSION_CODES.M) {
            if (permissionType == 10) {
                int checkRet = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
                if (checkRet != PackageManager.PERMISSION_GRANTED) {
                    return -1;
                } else {
                    return 0;
                }
            } else if (permissionType == 11) {
                int checkRet = activity.checkSelfPermission(Manifest.permission.CAMERA);
                if (checkRet != PackageManager.PERMISSION_GRANTED) {
                    return -1;
                } else {
                    return 0;
                }
            } else if (permissionType == 101) {
                // On API 33 and above, with the app also targeting 33 or higher, storage types
                // read the image and video permissions. Each denied one adds -1, so the results
                // are 0, -1 or -2.
                if (sdk_int >= Build.VERSION_CODES.TIRAMISU
                        && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                    //图片和视频权限各计-1
                    int checkRet = (activity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED ? 0 : -1)
                            + (activity.checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED ? 0 : -1);
                    return checkRet;
                } else {
                    int checkRet = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (checkRet != PackageManager.PERMISSION_GRANTED) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            } else if (permissionType == 102) {
                if (sdk_int >= Build.VERSION_CODES.TIRAMISU
                        && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                    //图片和视频权限各计-1
                    int checkRet = (activity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED ? 0 : -1)
                            + (activity.checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED ? 0 : -1);
                    return checkRet;
                } else {
                    int checkRet = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkRet != PackageManager.PERMISSION_GRANTED) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            } else if (permissionType == 103) {
                //图片和视频权限各计-1
                int checkRet = (activity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED ? 0 : -1)
                        + (activity.checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED ? 0 : -1);
                // Type 103 always sums the two media permissions on API 23 and above, with no API
                // 33 gate. Both denied gives -2.
                return checkRet;
            } else {
                return -501;
            }
        } else {
            return 0;
        }
    }

    /**
     * Requests the permission group named by the same type codes as checkPermissionStatus and
     * reports through the listener. A null activity or an unknown type reports -501 at once.
     */
    @Override
    public void requestPermission(Activity activity, int permissionType, final IRequestPermissionListener listener) {
        Logger.d("ActivitySDKImpl requestPermission. activity = " + activity + ", permissionType = " +
                permissionType);
        if (activity == null) {
            if (listener != null) {
                listener.onRequestResult(permissionType, -501);
            }
            return;
        }

        if (permissionType == 10) {
            PermissionRequester.getInstance().requestMicrophonePermission(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> grantPermissions, List<String> denyPermissions, List<String> alwaysDenyPermissions) {
                    Logger.d("ActivitySDKImpl onPermissionResult");
                    // Any non-empty grant list counts as success. A type 103 request granting
                    // images but not video reports 0, where checkPermissionStatus would return -1.
                    int sdkResult = -1;
                    if (grantPermissions != null && grantPermissions.size() > 0) {
                        sdkResult = 0;
                    }
                    if (listener != null) {
                        listener.onRequestResult(permissionType, sdkResult);
                    }
                }
            });
        } else if (permissionType == 11) {
            PermissionRequester.getInstance().requestCamera(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> grantPermissions, List<String> denyPermissions, List<String> alwaysDenyPermissions) {
                    Logger.d("ActivitySDKImpl onPermissionResult");
                    int sdkResult = -1;
                    if (grantPermissions != null && grantPermissions.size() > 0) {
                        sdkResult = 0;
                    }
                    if (listener != null) {
                        listener.onRequestResult(permissionType, sdkResult);
                    }
                }
            });
        } else if (permissionType == 101) {
            PermissionRequester.getInstance().requestReadStorage(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> grantPermissions, List<String> denyPermissions, List<String> alwaysDenyPermissions) {
                    Logger.d("ActivitySDKImpl onPermissionResult");
                    int sdkResult = -1;
                    if (grantPermissions != null && grantPermissions.size() > 0) {
                        sdkResult = 0;
                    }
                    if (listener != null) {
                        listener.onRequestResult(permissionType, sdkResult);
                    }
                }
            });
        } else if (permissionType == 102) {
            PermissionRequester.getInstance().requestWriteStorage(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> grantPermissions, List<String> denyPermissions, List<String> alwaysDenyPermissions) {
                    Logger.d("ActivitySDKImpl onPermissionResult");
                    int sdkResult = -1;
                    if (grantPermissions != null && grantPermissions.size() > 0) {
                        sdkResult = 0;
                    }
                    if (listener != null) {
                        listener.onRequestResult(permissionType, sdkResult);
                    }
                }
            });
        } else if (permissionType == 103) {
            PermissionRequester.getInstance().requestMediaPermissions(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> grantPermissions, List<String> denyPermissions, List<String> alwaysDenyPermissions) {
                    Logger.d("ActivitySDKImpl onPermissionResult");
                    int sdkResult = -1;
                    if (grantPermissions != null && grantPermissions.size() > 0) {
                        sdkResult = 0;
                    }
                    if (listener != null) {
                        listener.onRequestResult(permissionType, sdkResult);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onRequestResult(permissionType, -501);
            }
        }
    }

    @Override
    public void saveImageToPhotoAlbum(final Activity context, byte[] bytes, String filePath, final
                                      ISaveAlbumPhotoListener listener) {
        Logger.d("ActivitySDKImpl saveImageToPhotoAlbum.");
        // A null activity or missing data fails with -502. Non-empty bytes win over filePath, so a
        // byte array is saved even when a path is also given.
        if (context == null) {
            if (listener != null) {
                listener.onFail(-502, "activity is null.");
            }

            return;
        }

        final boolean isByteData;
        if (bytes != null && bytes.length > 0) {
            isByteData = true;
        } else if (TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.onFail(-502, "params illegal.");
            }
            return;
        } else {
            isByteData = false;
        }

        Logger.d("saveImageToPhotoAlbum. isByteData = " + isByteData);

        final WeakReference<Activity> referenceActivity = new WeakReference<>(context);
        PermissionRequester.getInstance().requestWriteStorage(referenceActivity.get(), new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> grantPermissions, List<String> denyPermissions, List<String> alwaysDenyPermissions) {
                // After the write permission is granted, the save runs on a ThreadHelper thread,
                // and its result returns to the listener on the main thread. A denial reports -504
                // directly on the permission callback's thread.
                if (grantPermissions != null && grantPermissions.size() > 0) {
                    ThreadHelper.execute(new Runnable() {
                        @Override
                        public void run() {
                            boolean isSaveSuccess = false;
                            if (isByteData) {
                                isSaveSuccess = ImageUtils2.saveBytesToAlbum(context, bytes);
                            } else {
                                isSaveSuccess = ImageUtils2.saveFileToAlbum(context, new File(filePath));
                            }

                            if (isSaveSuccess) {
                                SdkConfig.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onSuccess();
                                        }
                                    }
                                });
                            } else {
                                SdkConfig.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onFail(-502, "save errors.");
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onFail(-504, "permission denied.");
                    }
                }
            }
        });
    }

    @Override
    public void release() {
        // Tears down the console, live and video players, then clears registered web views. config
        // and handler stay set, so later calls still work without a new init.
        Logger.d("release");
        // 释放控制台资源
        ConsoleWindow.getInstance().dismiss();

        //关闭直播
        LiveShowUtil.closeLive();

        //关闭点播
        VodShowUtil.close();

        if (WebViewRegistry.getInstance().getWebViewMap().size()>0) {
            WebViewRegistry.getInstance().clearAll();
        }
    }

    /**
     * Sets up shared services: error messages, the permission requester, analytics with config's
     * DFGA interface and app info, and the screen size. It needs a non-null context and a config,
     * or it throws NullPointerException. openUrlWithConfig calls it on every open, so the screen
     * size is read again each time.
     */
    private void initSdk(Context context, boolean isSkipInitLog) {
        if (context == null) {
            throw new NullPointerException("context can't be null!!!");
        } else {

            // openUrlWithConfig passes true to skip the debug setup; init and setUniWebView pass
            // false.
            if (!isSkipInitLog) {
                initLogDebug(context);
            }

            Context applicationContext = context.getApplicationContext();

            //init errorMessages
            ErrorMessages.getInstance().initMessages(applicationContext);

            //init permissionRequester
            PermissionRequester.getInstance().initialize(applicationContext);

            //init dfgaInterface
            DfgaManager.getInstance().init(this.config.mDfgaInterface);
            // The version string here must match the one sdkVersion returns, so analytics and the
            // public API report the same version.
            DfgaManager.getInstance().initAppInfo(context, "1.43.10");

            //获取屏幕尺寸
            ScreenManager.getInstance().updateScreenSize(applicationContext);
        }
    }


    /**
     * 初始化日志调试开关
     * @param context
     */
    private void initLogDebug(Context context) {
        // A null context is ignored, and any exception from the debug setup is only logged, so the
        // debug switch never stops the SDK call that triggered it.
        if (context == null) {
            return;
        }
        try {
            DebugManager.getInstance().initDebug(context);
        } catch (Exception e) {
            Logger.d("initLogDebug Exception e = " + e.getMessage());
        }

    }

    /**
     * Opens without a per-view config, so the new view gets the shared config object and sees its
     * later changes.
     */
    void openUrl(Activity activity, final String actUrl, final Map<String, String> mapParams) {
        openUrlWithConfig(activity, actUrl, mapParams, null);
    }

    /**
     * Central open path, in this order. First it refuses duplicates; then it runs initSdk and the
     * analytics event. Next it injects a webViewId, builds a per-view config when one is given,
     * and creates the view. Each refusal fires the page's completion listener if present, then
     * reports -506 to the stored list listener and returns before any view is created.
     */
    void openUrlWithConfig(Activity activity, final String actUrl, final Map<String, String> mapParams,
                           ActivityWebViewConfig activityWebViewConfig) {
        // Recorded before the checks: with a resident dialog registered, an already open matching
        // web view is tolerated, because the dialog is reused.
        boolean dialogOpen = WebViewRegistry.getInstance().getSdk() != null;
        if (WebViewUtils.hasOpenedWebView(actUrl, mapParams)) {
            // Only chat pages are refused while a resident dialog exists, because a chat page
            // cannot open inside the existing dialog.
            if (!dialogOpen) {
                if (activityWebViewConfig != null) {
                    OnWebCompleteListener onWebCompleteListener = activityWebViewConfig.webCompleteListener;
                    if (onWebCompleteListener != null) {
                        onWebCompleteListener.onComplete();
                    }
                }
                TakePicCacheManager.getInstance().notifyShowFail(config, -506,
                        "Can't open multiple webView.");
                return;
            } else {
                //聊天页不能在已存在的弹窗内打开
                if (ActivityOptions.isChatPage(mapParams)) {
                    Logger.d("showUrl vip chatPage, can't open by instance webview");
                    if (activityWebViewConfig != null) {
                        OnWebCompleteListener onWebCompleteListener = activityWebViewConfig.webCompleteListener;
                        if (onWebCompleteListener != null) {
                            onWebCompleteListener.onComplete();
                        }
                    }
                    TakePicCacheManager.getInstance().notifyShowFail(config, -506,
                            "Can't open multiple webView.");
                    return;
                }
            }
        }

        //init
        initSdk(activity, true);

        //dfga
        DfgaManager.getInstance().actWebShowUrl(actUrl, "sdkweb");

        Logger.d("web load url:" + actUrl);

        // By default the shared config object itself is passed to the view; a per-view config
        // replaces it below.
        ActivityConfig newActivityConfig = this.config;

        // The list listener's webViewId is written into mapParams, so the map must be mutable. A
        // webViewId from the per-view config is put later and overrides it: listener "a" and
        // config "b" give "b".
        if (TakePicCacheManager.getInstance().getListener() != null) {
            if (TakePicCacheManager.getInstance().getListener() instanceof ShowActivityListByTypeAbs) {
                mapParams.put("webViewId", ((ShowActivityListByTypeAbs) TakePicCacheManager.getInstance()
                        .getListener()).getWebViewId());
            }
        }

        //有配置时为该webView单独生成一份config
        if (activityWebViewConfig != null) {
            // The copy built here does not carry the survey listeners or the completion listener,
            // so they are set on it afterwards from the shared config and the view config.
            newActivityConfig = buildWebViewConfig(activityWebViewConfig);
            newActivityConfig.mOnSurveyFinishListener = this.config.mOnSurveyFinishListener;
            newActivityConfig.mOnSurveyCloseListener = this.config.mOnSurveyCloseListener;
            newActivityConfig.mOnWebCompleteListener = activityWebViewConfig.webCompleteListener;

            //动态配置了webViewId
            if (!TextUtils.isEmpty(activityWebViewConfig.webViewId)) {
                String webViewId = activityWebViewConfig.webViewId;
                Logger.d("activityWebViewConfig webViewId = " + webViewId);
                // A configured webViewId that is already registered is refused with -506, so two
                // views cannot share an id.
                if (WebViewRegistry.getInstance().getWebViewMap().size() > 0
                        && WebViewRegistry.getInstance().getWebViewMap().containsKey(webViewId)) {
                    Logger.e("activityWebViewConfig --> this webViewId exists.");
                    OnWebCompleteListener onWebCompleteListener = activityWebViewConfig.webCompleteListener;
                    if (onWebCompleteListener != null) {
                        onWebCompleteListener.onComplete();
                    }
                    TakePicCacheManager.getInstance().notifyShowFail(config, -506,
                            "Can't open webView with the same webViewId.");
                    return;
                }
                mapParams.put("webViewId", activityWebViewConfig.webViewId);
            }
        }

        //open path
        if (ActivityOptions.isWebViewModeOne(mapParams)) {
            // Mode-one URLs become an ActivityView; the resident dialog is not used on that path.
            TimeCalculateUtil.startCalculate(TimeCalculateUtil.showActivityWebViewTimeKey,
                    "start to create activity view.");
            ActivityView.newInstance(activity, actUrl, mapParams, newActivityConfig);
        } else {
            TimeCalculateUtil.startCalculate(TimeCalculateUtil.showWebViewTimeKey, "start to create activity dialog.");

            // The resident dialog is reconfigured and reused rather than creating a new dialog. If
            // loadUrl reports the URL is not loaded yet, the dialog is only marked to show later.
            if (dialogOpen) {
                ActivityDialog dialog = (ActivityDialog) WebViewRegistry.getInstance().getSdk();
                dialog.setConfig(newActivityConfig);
                boolean urlLoaded = dialog.loadUrl(actUrl);
                // Offline cache, timeout and full-screen settings are reapplied from the new URL's
                // parameters, because the reused dialog still holds the previous page's settings.
                dialog.setOffScreenLoad(ActivityOptions.getOfflineCache(mapParams),
                        ActivityOptions.getTimeout(mapParams));
                dialog.setFullScreen(ActivityOptions.isFullscreen(mapParams));
                if (urlLoaded) {
                    dialog.showWebView();
                } else {
                    dialog.markShowWebView();
                }
            } else {
                // Without a resident dialog, a new dialog is created and shown for this URL.
                ActivityDialog.createAndShow(activity, actUrl, mapParams, newActivityConfig);
            }
        }
        // Success is reported for every path that reaches this point, including a resident dialog
        // that has only marked the page to show later.
        TakePicCacheManager.getInstance().notifySuccess(config);
        TimeCalculateUtil.startCalculate(TimeCalculateUtil.showWebViewTimeKey, "finish creating activity dialog and " +
                "show.");
    }

    /**
     * Builds a per-view ActivityConfig: size, position, outside touch, background hex and bar
     * style come from the view config. The remaining settings and listeners are copied from the
     * shared config. The result is a new object, so changes to it do not reach the shared config.
     */
    private ActivityConfig buildWebViewConfig(ActivityWebViewConfig activityWebViewConfig) {
        ActivityConfig.Builder configBuilder = new ActivityConfig.Builder();
        configBuilder.setSize(activityWebViewConfig.width, activityWebViewConfig.height);
        configBuilder.setPosition(activityWebViewConfig.x, activityWebViewConfig.y);
        configBuilder.setCanTouchOutside(activityWebViewConfig.canTouchOutside);
        configBuilder.setBackgroundColorHex(activityWebViewConfig.bgColorHex);
        configBuilder.setBarStyle(activityWebViewConfig.barStyle);
        // Chat service is on when either side enables it: false in the view config and true in the
        // shared config gives true.
        boolean serviceEnableFinal = activityWebViewConfig.serviceEnable || config.serviceEnable;
        configBuilder.setServiceEnable(serviceEnableFinal);
        configBuilder.setSupportZoom(config.mIsSupportZoom);
        configBuilder.setSupportDomStorage(config.mIsSupportDomStorage);
        configBuilder.setWebSecurityDomains(config.mWebSecurityDomains);
        configBuilder.setOnJsActionListener(config.mOnJsActionListener);
        configBuilder.setOnWebCloseListener(config.mOnWebCloseListener);
        configBuilder.setIsSurvey(config.isSurvey);
        configBuilder.setUseByEngine(config.useByEngine);
        configBuilder.setBackgroundColor(config.mBgColor);
        configBuilder.setBackgroundImage(config.mBgImage);
        configBuilder.setErrorImage(config.mErrorImage);
        configBuilder.setOfflineEnable(config.offlineEnable);
        configBuilder.setCutOutAdapt(config.cutOutAdapt);

        //渠道数据
        configBuilder.setMediaId(this.config.mMediaId);
        configBuilder.setChannelId(this.config.mChannelId);

        //SDKId
        String newAppId = SdkConfig.getInstance().getAppId();
        // The signature is the single app id and key currently held by SdkConfig, set from the
        // first signature entry at init, not the whole mSignatureInfo map.
        String newAppKey = SdkConfig.getInstance().getAppKey();
        configBuilder.addSignInfo(newAppId, newAppKey);
        configBuilder.setSdkType(this.config.sdkType);

        //接入方标识
        configBuilder.setChannelType(this.config.channelType);

        //复制请求头信息
        if (this.config.mHeaderInfo != null) {
            // Request headers are copied entry by entry onto the new builder, so the new config
            // gets every header pair the shared config held.
            for (String entry : this.config.mHeaderInfo.keySet()) {
                configBuilder.addHeadInfo(entry, this.config.mHeaderInfo.get(entry));
            }
        }
        return configBuilder.build();
    }

}
