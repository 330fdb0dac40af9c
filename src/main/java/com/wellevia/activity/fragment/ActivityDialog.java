/*
 * Shows a web page inside a dialog fragment, sized and placed from an ActivityConfig, and acts as
 * the WebActivityDelegate that the JS bridge calls to embed video players, image previews, audio
 * playback and a chat panel. createAndShow builds an instance from an options map. The lifecycle
 * then runs onCreate, onCreateView, which configures the web view and in chat mode wraps it in an
 * emotion panel, and onActivityCreated, which checks the URL against the allowed domains and loads
 * it. Off-screen loading keeps the dialog tiny or hidden until a page event resizes and shows it,
 * and a handler timeout closes it if that never happens. close() is the shutdown path used by back
 * key, timeouts, page callbacks and the panel reset.
 */
package com.wellevia.activity.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.WebActivityDelegate;
import com.wellevia.activity.audio.IAudioPlayCallback;
import com.wellevia.activity.biz.ActivityOptions;
import com.wellevia.activity.biz.ShareCommunityHolder;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.console.ConsoleWindow;
import com.wellevia.activity.js.WebViewRegistry;
import com.wellevia.activity.jsbridge.BaseWebViewBridge;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.manager.ActivityStringRes;
import com.wellevia.activity.manager.DebugManager;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.models.AudioFileInfo;
import com.wellevia.activity.models.ChatPageLayoutParams;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.VideoConfig;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.offline.OfflineManager2;
import com.wellevia.activity.panel.view.panel.ChatPanelController;
import com.wellevia.activity.panel.view.panel.EmotionPanelImpl;
import com.wellevia.activity.panel.view.panel.PanelView;
import com.wellevia.activity.player.widget.WMLivePlayer;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.utils.CustomerServiceHelper;
import com.wellevia.activity.utils.DeviceUtils3;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.TimeCalculateUtil;
import com.wellevia.activity.utils.UrlParamUtils;
import com.wellevia.activity.utils.WebViewUtils;
import com.wellevia.activity.video.live.ActivityLiveManager;
import com.wellevia.activity.video.vod.VodPlayerController;
import com.wellevia.activity.widget.AbstractBrower;
import com.wellevia.activity.widget.Brower;
import com.wellevia.activity.widget.ImagePreviewListView;
import com.wellevia.jsbridge.JsCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDialog extends BaseDialogFragment implements WebActivityDelegate {
    /**
     * Set in onSaveInstanceState and cleared in onResume; dismissDialog reads it to pick
     * dismissAllowingStateLoss, because a plain dismiss after state has been saved raises the
     * fragment state-loss exception.
     */
    private boolean saveState;
    private String url;
    /**
     * Supplies size, position, background, allowed domains, zoom and storage switches and close
     * listeners; initWebView and onActivityCreated dereference it, so it must be set before the
     * dialog is shown, as createAndShow does, or restored from the saved bundle.
     */
    private ActivityConfig config = null;
    /**
     * Main-looper handler created in onCreate; it carries the load-timeout runnable and the
     * deferred player starts, and close() empties and nulls it.
     */
    private Handler handler = null;
    private WMVodPlayer vodPlayer = null;
    private WMLivePlayer livePlayer = null;

    /**
     * Load timeout in seconds; it is multiplied by 1000 when posted, and setOffScreenLoad rewrites
     * it, with zero meaning no timeout is posted.
     */
    private long offScreenTimeOut = 5;

    /**
     * Created lazily by setPreViewList and then reused for later previews rather than added again.
     */
    private ImagePreviewListView previewList = null;
    private boolean cutOutAdapt = false;
    private boolean newActivity = false;
    private boolean closingNotice = false;
    /**
     * Returned by shouldDispatchToActivity; when true the dialog is wrapped in a chat panel and
     * skips its own sizing, and audio and activity results go through the panel.
     */
    private boolean chatMode = false;
    /**
     * Separate from the inherited fullScreen flag set by setHideNavigationBar; this one makes the
     * dialog size -1 by -1 instead of the configured width and height.
     */
    private boolean fullScreen2 = false;
    private boolean showCloseIcon = false;
    /**
     * Handed to the web view with this delegate in onActivityCreated; removeCloseArea later
     * replaces it with an empty string and no delegate.
     */
    private String closeNum = "";
    /**
     * Set by hideWebView and cleared by showWebView or markShowWebView; while true, onStart
     * re-hides the dialog, onPageFinished does not show it, and setOffScreenLoad posts a timeout.
     */
    private boolean webHidden = false;
    private String webViewId = "";
    private DismissCallback dismissCallback;
    /**
     * Exists only after onCreateView ran in chat mode with a config; its root then replaces the
     * web view as the container for players and previews.
     */
    private PanelView chatPanel;

    public void setCutOutAdapt(boolean z) {
        Logger.d("setCutOutAdapt:" + z);
        this.cutOutAdapt = z;
    }

    public void setNewActivity(boolean z) {
        Logger.d("isNewActivity:" + z);
        this.newActivity = z;
    }

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        try {
            if (this.webView != null) {
                initWebView();
            }
            super.show(fragmentManager, str);
        } catch (IllegalStateException e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * The setters run before show so every flag is in place when the lifecycle reads it; setConfig
     * comes first because updateTouchOutside, called by setOffScreenLoad, reads the config. The
     * webViewId entry is cast straight from the map, so a missing key leaves it null. The handler
     * does not exist yet here, so the load timeout is posted later by onActivityCreated.
     */
    public static ActivityDialog createAndShow(Activity activity, String str, Map map, ActivityConfig activityConfig) {
        ActivityDialog newInstance = newInstance(str);
        newInstance.setConfig(activityConfig);
        newInstance.setOffScreenLoad(ActivityOptions.getOfflineCache(map), ActivityOptions.getTimeout(map));
        newInstance.setCutOutAdapt(ActivityOptions.isCutOutAdapt(map));
        newInstance.setHideNavigationBar(ActivityOptions.isHideNavigationBar(map));
        newInstance.setClosingNotice(ActivityOptions.isClosingNotice(map));
        newInstance.setChatMode(ActivityOptions.isChatPage(map));
        newInstance.setFullScreen(ActivityOptions.isFullscreen(map));
        newInstance.setShowCloseIcon(ActivityOptions.isShowCloseButton(map));
        newInstance.setCloseNum(ActivityOptions.getCloseNum(map));
        newInstance.setWebViewId((String) map.get("webViewId"));
        newInstance.setNotFocusMode(ActivityOptions.isNotFocusMode(map));
        newInstance.show(activity.getFragmentManager(), "activity");
        return newInstance;
    }

    /**
     * The URL goes into the fragment arguments rather than a field so it survives recreation;
     * onCreate reads it back from there.
     */
    public static ActivityDialog newInstance(String str) {
        ActivityDialog activityDialog = new ActivityDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", str);
        activityDialog.setArguments(bundle);
        return activityDialog;
    }

    /**
     * Exceptions from either dismiss call are logged with the saved-state flag and not rethrown.
     */
    public void dismissDialog() {
        try {
            if (this.saveState) {
                dismissAllowingStateLoss();
            } else {
                dismiss();
            }
        } catch (Exception e) {
            Logger.e("mSaveState=" + this.saveState + " message:" + e.getLocalizedMessage());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TimeCalculateUtil.startCalculate(TimeCalculateUtil.showWebViewTimeKey, "activity dialog lifecycle onCreate.");
        this.handler = new Handler(Looper.getMainLooper());
        this.url = getArguments().getString("url");
        Logger.d("ActivityDialog onCreate " + this.url + ", getActivity() = " + getActivity());
        if (bundle != null) {
            this.config = bundle.getParcelable("config");
            ScreenManager.getInstance().updateScreenSize(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        TimeCalculateUtil.startCalculate(TimeCalculateUtil.showWebViewTimeKey, "activity dialog lifecycle onCreateView start.");
        if (this.newActivity) {
            if (Build.VERSION.SDK_INT >= 28 && getDialog() != null && getDialog().getWindow() != null && shouldApplyUiFlags()) {
                Logger.d("onCreateView mIsNewActivity cutOutAdapt");
                getDialog().getWindow().addFlags(67108864);
                WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
                attributes.layoutInDisplayCutoutMode = 1;
                getDialog().getWindow().setAttributes(attributes);
            }
        } else if (Build.VERSION.SDK_INT >= 28 && getDialog() != null && getDialog().getWindow() != null && DeviceUtils3.isCutoutModeEdges(getActivity())) {
            Logger.d("onCreateView isCutoutModeEdges");
            if (shouldApplyUiFlags()) {
                Logger.d("onCreateView cutOutAdapt");
                getDialog().getWindow().addFlags(67108864);
                WindowManager.LayoutParams attributes2 = getDialog().getWindow().getAttributes();
                attributes2.layoutInDisplayCutoutMode = 1;
                getDialog().getWindow().setAttributes(attributes2);
            }
        }
        // The web view is set up only after the superclass view exists, because initWebView reads
        // this.webView and closes the dialog when it is missing.
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        Logger.d("ActivityDialog mConfig=" + this.config);
        ActivityConfig activityConfig = this.config;
        if (activityConfig != null) {
            Logger.d("ActivityDialog mConfig.x=" + this.config.mX + "mConfig.width=" + this.config.mWidth);
            initWebView();
            if (shouldDispatchToActivity()) {
                // Resetting the chat panel closes the whole dialog, so the panel never stays up
                // without its page.
                EmotionPanelImpl emotionPanelImpl = new EmotionPanelImpl(this, onCreateView, this.config, new ChatPanelController.ResetListener() {
                    @Override
                    public void onReset() {
                        ActivityDialog.this.close();
                    }
                });
                this.chatPanel = emotionPanelImpl;
                if (this.showCloseIcon) {
                    emotionPanelImpl.onShowCloseIcon();
                }
                return this.chatPanel.root();
            }
        }
        TimeCalculateUtil.startCalculate(TimeCalculateUtil.showWebViewTimeKey, "activity dialog lifecycle onCreateView end.");
        return onCreateView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        TimeCalculateUtil.startCalculate(TimeCalculateUtil.showWebViewTimeKey, "activity dialog lifecycle onActivityCreated start.");
        // The URL must pass isSecurityDomain against the config's domain list; a failing URL shows
        // the localized tip as a toast and closes the dialog without loading anything.
        if (UrlParamUtils.isSecurityDomain(this.url, this.config.mWebSecurityDomains)) {
            Logger.d("onActivityCreated loadUrl: " + this.url);
            if (this.webView != null) {
                this.webView.setBarStyle(this.config.barStyle);
                this.webView.setSurvey(this.config.isSurvey);
                this.webView.setOfflineEnable(this.config.offlineEnable);
                this.webView.setCloseNum(this.closeNum, this);
                // With offline enabled, OfflineManager2 may map the URL to a local copy; when the
                // two differ, the bar style is parsed from the original URL so it follows that
                // address rather than the offline one.
                if (this.config != null && this.config.offlineEnable) {
                    String urlByOffline = OfflineManager2.getInstance().getUrlByOffline(this.webView.getContext().getApplicationContext(), this.url);
                    Logger.d("ActivityDialog onActivityCreated offlineUrl =" + urlByOffline);
                    this.webView.loadUrl(urlByOffline);
                    if (!TextUtils.isEmpty(this.url) && !this.url.equals(urlByOffline)) {
                        this.webView.parseBarStyle(this.url);
                    }
                } else {
                    this.webView.loadUrl(this.url);
                }
                applyWebBackground();
            }
            Logger.d("onActivityCreated mHandler = " + this.handler + ", mOffScreenTimeOut = " + this.offScreenTimeOut);
            // Posts the load timeout, for example 5 seconds becomes a 5000 ms delay. Page
            // callbacks cancel it with removeCallbacksAndMessages; if it fires first, a -513
            // failure is reported and the dialog closes.
            if (this.handler != null && this.offScreenTimeOut > 0) {
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("OffScreenLoad mOffScreenTimeOut = " + ActivityDialog.this.offScreenTimeOut);
                        ShareCommunityHolder.getInstance().notifyFail(-513, "load webview timeout, timeout = " + ActivityDialog.this.offScreenTimeOut);
                        ActivityDialog.this.close();
                    }
                }, this.offScreenTimeOut * 1000);
            }
        } else {
            showToast(ActivityStringRes.getTextOrDefault(getActivity(), "wp_act_security_domain_tip"));
            close();
        }
        TimeCalculateUtil.startCalculate(TimeCalculateUtil.showWebViewTimeKey, "activity dialog lifecycle onActivityCreated end.");
    }

    public void setClosingNotice(boolean z) {
        this.closingNotice = z;
    }

    public void setChatMode(boolean z) {
        this.chatMode = z;
    }

    /**
     * If the web view is already hidden, full screen takes effect at once; otherwise the size is
     * applied later by initWebView or the page callback.
     */
    public void setFullScreen(boolean z) {
        this.fullScreen2 = z;
        if (this.webHidden && z) {
            setDialogSize(-1, -1);
        }
    }

    public void setShowCloseIcon(boolean z) {
        this.showCloseIcon = z;
    }

    public void setCloseNum(String str) {
        this.closeNum = str;
    }

    public void setWebViewId(String str) {
        this.webViewId = str;
    }

    public void setNotFocusMode(boolean z) {
        this.notFocusable = z;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.saveState = true;
        Logger.v("onSaveInstanceState mDebug = " + (this.config == null ? "= null" : Boolean.valueOf(this.config.mDebug)));
        bundle.putParcelable("config", this.config);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.webHidden && getDialog() != null) {
            getDialog().hide();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        PanelView panelView = this.chatPanel;
        if (panelView != null) {
            panelView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        try {
            closeVodPlayer();
            closeLivePlayer();
        } catch (Exception e) {
            Logger.e("ActivityDialog onDestroy close player error. msg = " + e.getMessage());
        }
        super.onDestroy();
        TimeCalculateUtil.stopCalculate(TimeCalculateUtil.showWebViewTimeKey);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        DismissCallback dismissCallback = this.dismissCallback;
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
        PanelView panelView = this.chatPanel;
        if (panelView != null) {
            panelView.onDetach();
        }
        super.onDismiss(dialogInterface);
    }

    public void showToast(String str) {
        Toast.makeText(getActivity(), str, 0).show();
        Logger.d(str);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        try {
            if (this.chatPanel != null && shouldDispatchToActivity()) {
                this.chatPanel.onActivityResult(i, i2, intent);
            } else {
                WebViewBridgeManager.getInstance().onActivityResult(this.webView.getWebView(), i, i2, intent);
            }
        } catch (Exception e) {
            Logger.e("onActivityResult exception = " + e.getMessage());
            close();
        }
    }

    private void initWebView() {
        AbstractBrower abstractBrower = this.webView;
        // Without a web view and its inner WebView nothing is configured and the dialog closes.
        // The config is dereferenced throughout, so it must be non-null here.
        if (abstractBrower != null && abstractBrower.getWebView() != null) {
            this.webView.getWebView().getSettings().setAllowFileAccess(true);
            this.webView.getWebView().getSettings().setAllowContentAccess(true);
            String userAgentString = this.webView.getWebView().getSettings().getUserAgentString();
            this.webView.getWebView().getSettings().setUserAgentString(WebViewUtils.appendSdkInfo(getActivity(), userAgentString));
            this.webView.getWebView().getSettings().setBuiltInZoomControls(this.config.mIsSupportZoom);
            this.webView.getWebView().getSettings().setDisplayZoomControls(false);
            this.webView.getWebView().getSettings().setUseWideViewPort(true);
            // Both cache modes are set; LOAD_DEFAULT, set later, is the one in effect after this
            // method.
            this.webView.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            this.webView.getWebView().getSettings().setDomStorageEnabled(this.config.mIsSupportDomStorage);
            // Text zoom fixed at 100 keeps page text at its own size regardless of the system font
            // scale.
            this.webView.getWebView().getSettings().setTextZoom(100);
            this.webView.getWebView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            this.webView.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            WebViewUtils.onWebViewReady(this.webView.getWebView());
            Logger.d("mConfig (x,y)=(%d, %d), %d x %d", Integer.valueOf(this.config.mX), Integer.valueOf(this.config.mY), Integer.valueOf(this.config.mWidth), Integer.valueOf(this.config.mHeight));
            // In chat mode the panel lays out the web view, so the configured size and position
            // apply only outside it.
            if (!shouldDispatchToActivity()) {
                this.webView.setWebSize(this.config.mWidth, this.config.mHeight);
                setDialogPos(this.config.mX, this.config.mY, this.config.mWidth);
                // Off-screen loading keeps the dialog at 1x1 until the page has loaded
                if (this.offScreenLoad > 0 && !this.webHidden) {
                    setDialogSize(1, 1);
                } else if (this.fullScreen2) {
                    setDialogSize(-1, -1);
                } else {
                    setDialogSize(this.config.mWidth, this.config.mHeight);
                }
            }
            applyTouchOutside();
            this.webView.setOnBrowerListener(new Brower.BrowerListener() {
                @Override
                public void onOpenExternal(String str) {
                    // An empty URL from the page falls back to the dialog's own URL, so the
                    // external browser opens at least the current page.
                    if (TextUtils.isEmpty(str)) {
                        str = ActivityDialog.this.url;
                    }
                    Logger.d("currentUrl = " + str);
                    ActivityDialog.this.openExternalUrl(str);
                }

                @Override
                public void onBackgroundChanged(String str) {
                    // The page supplies a colour string that setDialogBackground parses; empty or
                    // unparsable values leave the background unchanged.
                    ActivityDialog.this.setDialogBackground(str);
                }

                @Override
                public void onClosed() {
                    ActivityDialog.this.close();
                }

                @Override
                public void startChooser(Intent intent, int i) {
                    try {
                        // Failures to launch the chooser, such as no matching activity, are logged
                        // and the page gets no result.
                        ActivityDialog.this.startActivityForResult(intent, i);
                    } catch (Exception e) {
                        Logger.d("dialogStartActivityForResult e = " + e.getMessage());
                    }
                }
            });
            // The current URL is written into the config before the bridge is initialised with it.
            this.config.mUrl = this.url;
            WebViewBridgeManager.getInstance().init(this.webView.getWebView(), this.config, this);
            // Every callback reads config and handler, so they rely on close() not yet having
            // cleared the handler.
            WebViewBridgeManager.getInstance().setOnLoadListener(this.webView.getWebView(), new BaseWebViewBridge.PageEventListener() {
                @Override
                public void onPageStarted(String str) {
                    Logger.d("onLoadStart width = " + ActivityDialog.this.config.mWidth + ", height = " + ActivityDialog.this.config.mHeight);
                }

                @Override
                public void onPageError(String str) {
                    Logger.d("onLoadFinish width = " + ActivityDialog.this.config.mWidth + ", height = " + ActivityDialog.this.config.mHeight);
                    // Cancels the pending load timeout and any queued player start on the handler.
                    ActivityDialog.this.handler.removeCallbacksAndMessages(null);
                    // With off-screen mode 2 the dialog closes instead of showing. Other positive
                    // modes restore the 1x1 dialog to the configured position and size, or to -1
                    // by -1 in full screen, except in chat mode; the dialog is then shown.
                    if (ActivityDialog.this.offScreenLoad > 0) {
                        if (ActivityDialog.this.offScreenLoad == 2) {
                            ActivityDialog.this.close();
                            return;
                        } else if (!ActivityDialog.this.shouldDispatchToActivity()) {
                            if (!ActivityDialog.this.fullScreen2) {
                                ActivityDialog activityDialog = ActivityDialog.this;
                                activityDialog.setDialogPos(activityDialog.config.mX, ActivityDialog.this.config.mY, ActivityDialog.this.config.mWidth);
                                ActivityDialog activityDialog2 = ActivityDialog.this;
                                activityDialog2.setDialogSize(activityDialog2.config.mWidth, ActivityDialog.this.config.mHeight);
                            } else {
                                ActivityDialog.this.setDialogSize(-1, -1);
                            }
                        }
                    }
                    if (ActivityDialog.this.getDialog() != null) {
                        ActivityDialog.this.getDialog().show();
                    }
                    TimeCalculateUtil.startCalculate(TimeCalculateUtil.showWebViewTimeKey, "js2native renderPageComplete.");
                }

                @Override
                public void onUrlChanged(String str) {
                    Logger.d("onLoadTimeOut width = " + ActivityDialog.this.config.mWidth + ", height = " + ActivityDialog.this.config.mHeight);
                    // Cancels pending work and, when a timeout is configured, reports the -513
                    // failure and closes at once rather than waiting for the timer.
                    ActivityDialog.this.handler.removeCallbacksAndMessages(null);
                    if (ActivityDialog.this.offScreenTimeOut > 0) {
                        ShareCommunityHolder.getInstance().notifyFail(-513, "load webview timeout, timeout = " + ActivityDialog.this.offScreenTimeOut);
                        ActivityDialog.this.close();
                    }
                }

                @Override
                public void onPageFinished() {
                    Logger.d("onLoadPageFinish");
                    // Only the plain path shows the dialog here; off-screen loads are shown by the
                    // resize callback, and a hidden web view stays hidden.
                    if (ActivityDialog.this.offScreenLoad <= 0 && !ActivityDialog.this.webHidden && ActivityDialog.this.getDialog() != null) {
                        ActivityDialog.this.getDialog().show();
                    }
                }
            });
            DebugManager.getInstance().applyDebug(this.webView.getWebView(), this.config);
            // A chat session starts only when the service is enabled and the dialog is in chat
            // mode, keyed by the registry ID of this WebView.
            if (this.config.serviceEnable && shouldDispatchToActivity()) {
                ChatApi.getInstance().startChatSession(WebViewRegistry.getInstance().getWebViewId(this.webView.getWebView()));
                return;
            }
            return;
        }
        close();
    }

    @Override
    protected void onExit() {
        super.onExit();
        Logger.d("onBackKeyClose ActivityDialog");
        close();
    }

    @Override
    protected void onWebBack() {
        JSONObject jSONObject = new JSONObject();
        Logger.d("sendGoBackEvent ActivityDialog");
        if (this.vodPlayer != null) {
            try {
                jSONObject.put("type", "onGoBack");
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("playerType", "0");
                jSONObject.put("data", jSONObject2);
            } catch (JSONException unused) {
            }
            WebViewBridgeManager.getInstance().nativeToJsWithWebView(jSONObject.toString(), this.webView.getWebView());
        } else if (this.livePlayer != null) {
            try {
                jSONObject.put("type", "onGoBack");
                JSONObject jSONObject3 = new JSONObject();
                jSONObject3.put("playerType", "1");
                jSONObject.put("data", jSONObject3);
            } catch (JSONException unused2) {
            }
            WebViewBridgeManager.getInstance().nativeToJsWithWebView(jSONObject.toString(), this.webView.getWebView());
        }
    }

    /**
     * The config's engine flag becomes the inherited top-alignment flag, and the touch-outside
     * latch is re-checked since the config may enable it.
     */
    public void setConfig(ActivityConfig activityConfig) {
        this.config = activityConfig;
        if (activityConfig != null) {
            this.topAligned = activityConfig.useByEngine;
        }
        updateTouchOutside();
    }

    /**
     * Traces: (1, 0) gives a 5 second timeout, (1, 8) gives 8, (0, 0) gives 0 and no timer, (0, 3)
     * gives 3. A timer is posted here only when the handler already exists, which means after
     * onCreate, and the web view is hidden; otherwise onActivityCreated posts it.
     */
    public void setOffScreenLoad(int i, long j) {
        Logger.d("setOffScreenLoad:" + i + " timeout:" + j);
        this.offScreenLoad = i;
        if (i > 0) {
            if (j <= 0) {
                j = 5;
            }
            this.offScreenTimeOut = j;
        } else if (j <= 0) {
            this.offScreenTimeOut = 0L;
        } else {
            this.offScreenTimeOut = j;
        }
        if (this.handler != null && this.webHidden && this.offScreenTimeOut > 0) {
            Logger.d("setOffScreenLoad mHideDialog mOffScreenTimeOut = " + this.offScreenTimeOut);
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d("OffScreenLoad mHideDialog mOffScreenTimeOut = " + ActivityDialog.this.offScreenTimeOut);
                    ShareCommunityHolder.getInstance().notifyFail(-513, "load webview timeout, timeout = " + ActivityDialog.this.offScreenTimeOut);
                    ActivityDialog.this.close();
                }
            }, this.offScreenTimeOut * 1000);
        }
        updateTouchOutside();
    }

    /**
     * Works as a one-way latch: once true it is never cleared here, and it becomes true for any
     * off-screen load or a config that allows outside touches.
     */
    private void updateTouchOutside() {
        if (this.canTouchOutside) {
            return;
        }
        if (this.offScreenLoad > 0 || (this.config != null && this.config.canTouchOutside)) {
            this.canTouchOutside = true;
        }
    }

    public void setHideNavigationBar(boolean z) {
        Logger.d("hideNavigationBar:" + z);
        this.fullScreen = z;
    }

    /**
     * Players and the image preview are added to this view, so they land inside the chat panel
     * when one exists and directly in the web view otherwise.
     */
    public ViewGroup getContainer() {
        PanelView panelView = this.chatPanel;
        return (panelView == null || panelView.root() == null) ? this.webView : this.chatPanel.root();
    }

    @Override
    public void customPlayAudioFile(final AudioFileInfo audioFileInfo, final JsCallback jsCallback) {
        Logger.d("customPlayAudioFile");
        if (shouldDispatchToActivity()) {
            ActivitySDK.getInstance().voiceAPI().playAudioFile(audioFileInfo.path, new IAudioPlayCallback() {
                @Override
                public void onComplete(String str) {
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("path", audioFileInfo.path);
                        jSONObject.put("clientMsgId", audioFileInfo.clientMsgId);
                    } catch (JSONException unused) {
                    }
                    CustomerServiceHelper.replyWithJson(jSONObject, jsCallback);
                }

                @Override
                public void onFail(int i, String str) {
                    CustomerServiceHelper.replyWithError(i, str, jsCallback);
                }
            });
        }
    }

    @Override
    public void customStopPlayingAudio() {
        Logger.d("customStopPlayingAudio");
        // Stops playback only in chat mode, mirroring customPlayAudioFile.
        if (shouldDispatchToActivity()) {
            ActivitySDK.getInstance().voiceAPI().stopPlayingAudioFile();
        }
    }

    @Override
    public boolean isCurrentCutOutAdapt() {
        return shouldApplyUiFlags();
    }

    @Override
    public void hideWebView() {
        this.webHidden = true;
        Logger.d("hideWebView");
        if (getDialog() != null) {
            getDialog().hide();
        }
    }

    @Override
    public void showWebView() {
        this.webHidden = false;
        Logger.d("showWebView getDialog() = " + getDialog() + ", mOffScreenLoad = " + this.offScreenLoad);
        if (this.offScreenLoad <= 0 && getDialog() != null) {
            getDialog().show();
        }
    }

    @Override
    protected boolean shouldApplyUiFlags() {
        // Either source enables the cutout handling: the config flag or the value passed to
        // setCutOutAdapt.
        ActivityConfig activityConfig = this.config;
        return (activityConfig != null && activityConfig.cutOutAdapt) || this.cutOutAdapt;
    }

    @Override
    protected boolean shouldDispatchToActivity() {
        return this.chatMode;
    }

    @Override
    public Brower getBrower() {
        return this.webView;
    }

    @Override
    public ActivityConfig getConfig() {
        return this.config;
    }

    @Override
    public String getWebViewId() {
        return this.webViewId;
    }

    @Override
    protected void onDialogShow() {
        super.onDialogShow();
        PanelView panelView = this.chatPanel;
        if (panelView != null) {
            panelView.onViewShow(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.vodPlayer != null) {
            VodPlayerController.getInstance().pause();
        }
        if (this.livePlayer != null) {
            ActivityLiveManager.getInstance().pauseIfPlaying();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag lets later dismissals use the normal dismiss again once the fragment
        // is resumed.
        this.saveState = false;
        if (this.vodPlayer != null) {
            VodPlayerController.getInstance().resume();
        }
        if (this.livePlayer != null) {
            ActivityLiveManager.getInstance().resumePlayer();
        }
    }

    /**
     * Assumes a live dialog. Not-focusable mode takes precedence: it sets flag 8 and clears flag
     * 2. Otherwise, only when touch-outside is latched, flag 32 is set and flag 2 cleared; if
     * neither holds the window is left as is.
     */
    private void applyTouchOutside() {
        StringBuilder sb = new StringBuilder();
        ActivityConfig activityConfig = this.config;
        sb.append("canTouchOutside=");
        sb.append(activityConfig != null && activityConfig.canTouchOutside);
        sb.append(", mNotFocusMode = ");
        sb.append(this.notFocusable);
        Logger.d(sb.toString());
        Window window = getDialog().getWindow();
        if (window != null) {
            if (!this.notFocusable) {
                if (this.canTouchOutside) {
                    window.setFlags(32, 32);
                    window.clearFlags(2);
                    Logger.d("setDialogTouchOutside canTouchOutside =" + this.config.canTouchOutside);
                    return;
                }
                return;
            }
            window.setFlags(8, 8);
            window.clearFlags(2);
        }
    }

    @Override
    public boolean setLivePlayer(WMLivePlayer wMLivePlayer, final VideoConfig videoConfig, RelativeLayout.LayoutParams layoutParams) {
        Logger.d("setLivePlayer player = " + wMLivePlayer + ", mWMVodPlayer = " + this.vodPlayer);
        // A new player may be attached when there is none or the old one is detached
        boolean z = (this.livePlayer != null && this.livePlayer.getParent() == null) || this.livePlayer == null;
        Logger.d("setLivePlayer canCreate = " + z);
        if (!z) {
            return false;
        }
        this.livePlayer = wMLivePlayer;
        getContainer().addView(wMLivePlayer, 0, layoutParams);
        if (videoConfig.autoPlay) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.d("setLivePlayer videoConfig.url = " + videoConfig.url);
                    ActivityDialog.this.livePlayer.startPlay(videoConfig.url);
                }
            });
            return true;
        }
        return true;
    }

    @Override
    public boolean setVodPlayer(final WMVodPlayer wMVodPlayer, final VodPlayerInfo vodPlayerInfo, RelativeLayout.LayoutParams layoutParams) {
        Logger.d("addVodPlayer player = " + wMVodPlayer + ", mWMVodPlayer = " + this.vodPlayer);
        boolean z = (this.vodPlayer != null && this.vodPlayer.getParent() == null) || this.vodPlayer == null;
        Logger.d("addVodPlayer canCreate = " + z);
        if (!z || vodPlayerInfo == null || vodPlayerInfo.playList == null || vodPlayerInfo.playList.size() <= 0) {
            return false;
        }
        this.vodPlayer = wMVodPlayer;
        getContainer().addView(wMVodPlayer, layoutParams);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    VodPlayerController.getInstance().playVideo(ActivityDialog.this.vodPlayer, vodPlayerInfo);
                } catch (Exception e) {
                    Logger.e("ActivityView setVodPlayer. msg = " + e.getMessage());
                }
            }
        });
        return true;
    }

    @Override
    public void closeVodPlayer() {
        WMVodPlayer wMVodPlayer = this.vodPlayer;
        if (wMVodPlayer != null) {
            wMVodPlayer.stopPlay();
            getContainer().removeView(this.vodPlayer);
            this.vodPlayer = null;
        }
    }

    @Override
    public void closeLivePlayer() {
        WMLivePlayer wMLivePlayer = this.livePlayer;
        if (wMLivePlayer != null) {
            wMLivePlayer.stopPlay();
            getContainer().removeView(this.livePlayer);
            this.livePlayer = null;
        }
    }

    @Override
    public boolean setPreViewList(ImagePreviewInfo imagePreviewInfo) {
        Logger.d("ImagePreviewListView setPreViewList. info = " + imagePreviewInfo);
        if (this.previewList != null && this.previewList.getVisibility() == 0) {
            return false;
        }
        Logger.d("ImagePreviewListView setPreViewList. mPreviewListView = " + this.previewList);
        if (this.previewList == null) {
            this.previewList = new ImagePreviewListView(getActivity());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            layoutParams.addRule(9, -1);
            layoutParams.addRule(10, -1);
            getContainer().addView(this.previewList, layoutParams);
        }
        this.previewList.setImgListUrl(imagePreviewInfo.imageList, imagePreviewInfo.index);
        this.previewList.setVisibility(0);
        return true;
    }

    @Override
    public Window getCurrentWindow() {
        // Requires the dialog to exist; before creation or after dismissal getDialog returns null.
        return getDialog().getWindow();
    }

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }

    @Override
    public int getKeyboardInputHeight() {
        // Requires the chat panel, so it is meant for chat mode only.
        return this.chatPanel.getEmotionViewHeight();
    }

    @Override
    public void removeCloseArea() {
        if (this.webView != null) {
            this.webView.setCloseNum("", null);
        }
    }

    @Override
    public Fragment getCurrentFragment() {
        return this;
    }

    @Override
    public void renderCustomerServicePageComplete(CustomerServicePage customerServicePage) {
        PanelView panelView = this.chatPanel;
        if (panelView != null) {
            panelView.onPageComplete(customerServicePage);
        }
    }

    @Override
    public int getChatPageLeftPicWidth() {
        PanelView panelView = this.chatPanel;
        // Returns 0 when there is no chat panel.
        return panelView != null ? panelView.getLeftPicWidth() : 0;
    }

    @Override
    public void setChatPageLeftPicWidth(ChatPageLayoutParams chatPageLayoutParams) {
        PanelView panelView = this.chatPanel;
        // Ignored without a panel or layout parameters.
        if (panelView == null || chatPageLayoutParams == null) {
            return;
        }
        panelView.doAfterGetJsPicWidth(chatPageLayoutParams.picWidth);
    }

    @Override
    public void close() {
        Logger.i("ActivityDialog close");
        ConsoleWindow.getInstance().dismiss();
        if (this.closingNotice && this.config != null && this.config.mOnJsActionListener != null) {
            Logger.d("close webviewClosingSoon onJsAction");
            JSONObject jSONObject = new JSONObject();
            try {
                // The notice sent is {"funcname":"custom","type":"webviewClosingSoon"}, and the
                // result callback ignores whatever comes back.
                jSONObject.put("funcname", "custom");
                jSONObject.put("type", "webviewClosingSoon");
            } catch (JSONException unused) {
            }
            this.config.mOnJsActionListener.onJsAction(jSONObject.toString(), new ResultCallBack() {
                @Override
                public void onResult(String str) {
                }

                @Override
                public void onResultMap(HashMap hashMap) {
                }
            });
        }
        if (this.config != null) {
            if (this.config.mOnWebCloseListener != null) {
                Logger.i("mOnWebCloseListener onWebClose");
                this.config.mOnWebCloseListener.onWebClose();
            }
            if (this.config.mOnSurveyCloseListener != null) {
                Logger.d("mOnSurveyCloseListener onWebClose");
                this.config.mOnSurveyCloseListener.onWebClose();
            }
            if (this.config.mOnWebCompleteListener != null) {
                Logger.d("mOnWebCompleteListener onComplete");
                this.config.mOnWebCompleteListener.onComplete();
            }
        }
        if (WebViewRegistry.getInstance().getSdk() != null) {
            if (getBrower() != null && getBrower().getWebView() != null) {
                getBrower().getWebView().stopLoading();
                // Loading about:blank stops the page's scripts and media while the dialog object
                // stays available for reuse.
                getBrower().getWebView().loadUrl("about:blank");
                hideWebView();
            } else {
                dismissDialog();
            }
        } else if (this.webView != null) {
            try {
                closeVodPlayer();
                closeLivePlayer();
            } catch (Exception e) {
                Logger.e("ActivityView close player error. msg = " + e.getMessage());
            }
            ChatApi.getInstance().removePendingMessage(WebViewRegistry.getInstance().getWebViewId(this.webView.getWebView()));
            // The dismissal is posted rather than run directly, and its runnable rechecks the
            // saved-state flag when it executes.
            this.webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d("close mSaveState=" + ActivityDialog.this.saveState);
                    ActivityDialog.this.dismissDialog();
                }
            }, 200L);
            WebViewBridgeManager.getInstance().release(this.webView.getWebView());
            WebViewRegistry.getInstance().removeWebView(this.webView.getWebView());
            this.webView.close();
            this.webView = null;
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
                this.handler = null;
            }
        }
        // Runs for both close branches when offline mode is on and the activity is still attached.
        if (this.config != null && this.config.offlineEnable && getActivity() != null) {
            OfflineManager2.getInstance().unzipCurrentHtml(getActivity().getApplicationContext());
        }
    }

    /**
     * Unlike showWebView, this only clears the flag and leaves the dialog's visibility alone.
     */
    public void markShowWebView() {
        Logger.d("markShowWebView");
        this.webHidden = false;
    }

    /**
     * Opens the URL with a VIEW intent; when no app can handle it, the exception is logged and
     * nothing else happens.
     */
    public void openExternalUrl(String str) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(str));
        Logger.d("ActivityDialog openOuter url=" + str);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Logger.e("ActivityDialog openOuter" + e.getMessage());
        }
    }

    /**
     * Color.parseColor accepts strings such as "#FF0000"; an invalid string throws, and the
     * exception is logged with the background unchanged.
     */
    private void setDialogBackground(String str) {
        Logger.d("setDialogBackground color=" + str);
        if (TextUtils.isEmpty(str)) {
            return;
        }
        try {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor(str)));
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    /**
     * Any configured background makes the web view transparent so the window background shows
     * through. The hex string takes priority, then the colour int, then the image resource.
     */
    private void applyWebBackground() {
        if (this.config != null) {
            Logger.d("setWebBgConfig mBgImage=" + this.config.mBgImage + " mBgColor=" + this.config.mBgColor + " mBgColorHex=" + this.config.mBgColorHex);
            if (this.config.mBgImage > 0 || this.config.mBgColor > 0 || !TextUtils.isEmpty(this.config.mBgColorHex)) {
                try {
                    if (this.webView != null) {
                        this.webView.setTransparent();
                    }
                    Window window = getDialog().getWindow();
                    if (window != null) {
                        if (!TextUtils.isEmpty(this.config.mBgColorHex)) {
                            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor(this.config.mBgColorHex)));
                        } else if (this.config.mBgColor > 0) {
                            window.setBackgroundDrawable(new ColorDrawable(this.config.mBgColor));
                        } else if (this.config.mBgImage > 0) {
                            window.setBackgroundDrawableResource(this.config.mBgImage);
                        }
                    }
                } catch (Exception e) {
                    Logger.d(e.toString());
                }
            }
        }
    }

    /**
     * Clearing history first means back navigation cannot return to the previous page. The stored
     * URL is updated even when no web view exists, so later fallbacks use it.
     */
    public boolean loadUrl(String str) {
        this.url = str;
        if (this.webView != null && this.webView.getWebView() != null) {
            this.webView.clearHistory();
            this.webView.loadUrl(this.url);
            return false;
        }
        return false;
    }

    /**
     * The callback is invoked from onDismiss before the chat panel detaches.
     */
    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public interface DismissCallback {
        void onDismissed();
    }
}
