/*
 * Shows a web page in an overlay added to an Activity's content view, and serves as the
 * WebActivityDelegate that the JS bridge calls back into. newInstance builds the view and places a
 * Brower either directly inside it or inside an emotion panel for chat pages. It copies option
 * values into fields, then calls setUpWebView and webViewLoadUrl, which read those fields, so the
 * setters must run first. A main-looper Handler carries the load timeout that closes the page, and
 * close tears down listeners, bridge and registry entries before detaching the view. Video players
 * and the image preview are added into getRootView, which is the panel root in chat mode and the
 * Brower otherwise.
 */
package com.wellevia.activity.widget;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.WebActivityDelegate;
import com.wellevia.activity.biz.ActivityOptions;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.console.ConsoleWindow;
import com.wellevia.activity.js.WebViewRegistry;
import com.wellevia.activity.jsbridge.BaseWebViewBridge;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.manager.ActivityStringRes;
import com.wellevia.activity.manager.DebugManager;
import com.wellevia.activity.models.AudioFileInfo;
import com.wellevia.activity.models.ChatPageLayoutParams;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.VideoConfig;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.offline.OfflineManager2;
import com.wellevia.activity.panel.view.panel.ChatPanelController;
import com.wellevia.activity.panel.view.panel.EmotionKeyBoardBottomView;
import com.wellevia.activity.panel.view.panel.EmotionPanelImpl;
import com.wellevia.activity.panel.view.panel.PanelView;
import com.wellevia.activity.panel.view.panel.view.content.RelativeContentContainer;
import com.wellevia.activity.player.widget.WMLivePlayer;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils2;
import com.wellevia.activity.utils.TimeCalculateUtil;
import com.wellevia.activity.utils.UrlParamUtils;
import com.wellevia.activity.utils.WebViewUtils;
import com.wellevia.activity.video.vod.VodPlayerController;
import com.wellevia.jsbridge.JsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles delegate calls from the bridge (players, preview list, close area, chat layout) by
 * routing them to the Brower, the emotion panel or views it adds into getRootView.
 */
public class ActivityView extends FrameLayout implements WebActivityDelegate {
    private Activity mActivity;
    private String mUrl;
    private Brower mBrower;
    private ImagePreviewListView mPreviewListView;
    private ActivityConfig mActivityConfig;
    private PanelView mEmotionExternal;
    /**
     * Stored by setOffScreenLoad; whether it is positive decides how a non-positive timeout is
     * turned into mTimeout.
     */
    private int mOffScreenLoad;// 离屏加载
    private WMVodPlayer mWMVodPlayer;
    private WMLivePlayer mWMLivePlayer;
    /**
     * Passed to Brower.setCloseNum when the page loads; removeCloseArea later replaces it with an
     * empty string.
     */
    private String mCloseValue = "";
    /**
     * Load timeout in seconds: webViewLoadUrl schedules close after mTimeout * 1000 ms, and zero
     * or less schedules nothing. The default 5 gives a 5000 ms timer unless setOffScreenLoad
     * changes it.
     */
    private long mTimeout = 5;
    private boolean mNeedClosingNotice = false;
    private boolean mChatPage = false;
    private boolean mShowRightCloseBtn = false;
    /**
     * Bound to the main looper in every constructor; close removes everything queued on it and
     * sets it to null, so code that checks for null skips the timer after closing.
     */
    private Handler mHandler;
    /**
     * Forwards results of choosers started through startChooser to the bridge manager for the
     * current WebView; mBrower is read when the result arrives, not when the chooser starts.
     */
    private ActivityResultHelper.ActivityResultCallback mIFragmentOnActivityResult = new ActivityResultHelper.ActivityResultCallback() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            WebViewBridgeManager.getInstance().onActivityResult(mBrower.getWebView(), requestCode, resultCode, data);
        }
    };
    /**
     * Stays empty until setWebViewId; newInstance passes options.get("webViewId"), which is null
     * when the key is absent.
     */
    private String mWebViewId = "";

    /**
     * The context is cast straight to Activity in every constructor, so any other Context type
     * throws ClassCastException.
     */
    public ActivityView(Context context) {
        super(context);
        mActivity = (Activity) context;
        mHandler = new Handler(Looper.getMainLooper());

    }

    public ActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        mHandler = new Handler(Looper.getMainLooper());

    }

    public ActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = (Activity) context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Sets mBrower when the first child is a Brower, or when it is the emotion panel, whose
     * content container (looked up by the resource name "wp_act_panel_content_view") holds the
     * Brower as its first child. With no children, or another first child, mBrower keeps its
     * value.
     */
    private void checkBrower() {
        if (this.getChildCount() > 0) {
            if (this.getChildAt(0) instanceof Brower) {
                mBrower = (Brower) this.getChildAt(0);
            } else if (this.getChildAt(0) instanceof EmotionKeyBoardBottomView) {
                ViewGroup viewGroup = (ViewGroup) this.getChildAt(0);
                viewGroup = (RelativeContentContainer) ((EmotionKeyBoardBottomView) viewGroup).findViewById(ResourceUtils2.getResourceId(mActivity, "wp_act_panel_content_view"));
                mBrower = (Brower) viewGroup.getChildAt(0);
            }
        }
    }


    /**
     * Builds the view, attaches it to the activity, loads the url and returns it. Chat pages get
     * the emotion panel and always fill the screen; other pages take size and position from
     * config.
     */
    public static ActivityView newInstance(final Activity activity, String url, Map<String, String> options, ActivityConfig config) {
        Logger.d("ActivityView newInstance activity = " + activity + ", url = " + url);
        final ActivityView view = new ActivityView(activity);
        // 是否为聊天页面
        boolean isChatPage = ActivityOptions.isChatPage(options);
        view.setChatPage(isChatPage);
        Brower brower = new Brower(activity);
        // Config sizes go through resolveInstanceId; in the non-fullscreen branch a negative
        // result becomes MATCH_PARENT, so width -1 and height 300 give a full-width child of the
        // resolved height.
        int width = WebViewUtils.resolveInstanceId(activity, config.mWidth);
        int height = WebViewUtils.resolveInstanceId(activity, config.mHeight);
        boolean fullScreen = ActivityOptions.isFullscreen(options);
        // A chat page forces full screen even if the fullscreen option is off.
        fullScreen = fullScreen || isChatPage;
        Logger.d("ActivityView newInstance fullScreen = " + fullScreen + ", with = " + width + ", height = " + height);
        //设置缩放属性，初始大小
        FrameLayout.LayoutParams params;
        if (fullScreen) {
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            width = width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
            height = height < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : height;
            params = new FrameLayout.LayoutParams(width, height);
        }

        int left = config.mX;
        int top = config.mY;
        // Margins are applied only when both x and y are non-negative and the page is not full
        // screen; for example x 10 and y -1 give margins of 0 and 0.
        if (left >= 0 && top >= 0 && !fullScreen) {
            params.leftMargin = WebViewUtils.resolveInstanceId(activity, left);
            params.topMargin = WebViewUtils.resolveInstanceId(activity, top);
        } else {
            params.leftMargin = 0;
            params.topMargin = 0;
        }

        // The outer view always fills the content area; only the inner child gets the sized
        // params, so a partial-size page sits inside a full-size overlay.
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(view, params2);
        // 显示表情键盘
        PanelView emotionExternal = null;
        if (isChatPage) {
            // A panel reset closes the whole view, not only the panel.
            emotionExternal = new EmotionPanelImpl(view, brower, config, new ChatPanelController.ResetListener() {
                @Override
                public void onReset() {
                    view.close();
                }
            });
            view.addView(emotionExternal.root(), params);
            view.setEmotionExternal(emotionExternal);
        } else {
            view.addView(brower, params);
        }

        // These setters must run before setUpWebView and webViewLoadUrl, which read mUrl,
        // mActivityConfig, mCloseValue and mTimeout.
        view.setUrl(url);
        view.setConfig(config);
        int offlineCache = ActivityOptions.getOfflineCache(options);
        long timeout = ActivityOptions.getTimeout(options);
        // The offline cache value doubles as the off-screen flag: a positive value turns a missing
        // timeout into 5 seconds.
        view.setOffScreenLoad(offlineCache, timeout);
        view.setClosingNotice(ActivityOptions.isClosingNotice(options));
        view.setRightButtonShow(ActivityOptions.isShowCloseButton(options));
        view.setWebViewId(options.get("webViewId"));
        String closeNum = ActivityOptions.getCloseNum(options);
        view.setCloseValue(closeNum);
        if (isChatPage) {
            // emotionExternal is non-null here because it was created under the same isChatPage
            // flag.
            emotionExternal.onViewShowByActivity(activity);
        }
        // setUpWebView only queues its work on the view, while webViewLoadUrl runs at once, so the
        // load starts before the settings and listeners are applied.
        view.setUpWebView();
        view.webViewLoadUrl();
        // Off-screen pages start hidden; showWebView or the onPageError callback makes them
        // visible.
        if (offlineCache > 0) {
            view.setVisibility(GONE);
        }
        return view;
    }

    /**
     * Sets the overlay's own background; an empty value is ignored and a string Color.parseColor
     * rejects is only logged.
     */
    private void setDialogBackground(String bgColor) {
        Logger.d("setDialogBackground color=" + bgColor);
        if (TextUtils.isEmpty(bgColor)) return;
        try {
            setBackgroundDrawable(new ColorDrawable(Color.parseColor(bgColor)));
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    /**
     * Sets the Brower background with precedence hex string, then mBgColor, then mBgImage: with
     * both a hex string and mBgColor set, the hex wins. If none is set nothing changes; if parsing
     * fails the Brower is made transparent.
     */
    private void setWebBgConfig() {
        if (mActivityConfig == null) return;

        Logger.d("setWebBgConfig mBgImage=" + mActivityConfig.mBgImage + " mBgColor=" + mActivityConfig.mBgColor + " mBgColorHex=" + mActivityConfig.mBgColorHex);
        if (mActivityConfig.mBgImage > 0 || mActivityConfig.mBgColor > 0 || !TextUtils.isEmpty(mActivityConfig.mBgColorHex)) {
            try {
                if (!TextUtils.isEmpty(mActivityConfig.mBgColorHex)) {
                    mBrower.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mActivityConfig.mBgColorHex)));
                } else if (mActivityConfig.mBgColor > 0) {
                    mBrower.setBackgroundDrawable(new ColorDrawable(mActivityConfig.mBgColor));
                } else if (mActivityConfig.mBgImage > 0) {
                    mBrower.setBackgroundResource(mActivityConfig.mBgImage);
                } else {
                    if (null != mBrower) {
                        mBrower.setTransparent();
                    }
                }
            } catch (Exception e) {
                Logger.d("setWebBgConfig exception = " + e.toString());
                if (null != mBrower) {
                    mBrower.setTransparent();
                }
            }
        }
    }

    /**
     * 关闭整个容器
     */
    @Override
    public void close() {
        // Teardown order: console, panel, closing notice, config listeners, chat and bridge state,
        // then the Brower, the Handler and offline files.
        Logger.i("ActivityView close");
        ConsoleWindow.getInstance().dismiss();

        if (mEmotionExternal != null) {
            mEmotionExternal.onDetach();
        }
        // When enabled, the host receives {"funcname":"custom","type":"webviewClosingSoon"}
        // through onJsAction before the close listeners run.
        if (mNeedClosingNotice) {
            if (mActivityConfig != null && mActivityConfig.mOnJsActionListener != null) {
                Logger.d("close webviewClosingSoon onJsAction");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("funcname", "custom");
                    jsonObject.put("type", "webviewClosingSoon");
                } catch (JSONException e) {
                }
                // Both callback methods are empty, so any reply to the closing notice is dropped.
                mActivityConfig.mOnJsActionListener.onJsAction(jsonObject.toString(), new ResultCallBack() {
                    @Override
                    public void onResult(String callbackJson) {
                    }

                    @Override
                    public void onResultMap(HashMap hashMap) {
                    }
                });
            }

        }
        if (null != mActivityConfig) {
            if (mActivityConfig.mOnWebCloseListener != null) {
                Logger.i("mOnWebCloseListener onWebClose");
                mActivityConfig.mOnWebCloseListener.onWebClose();
            }
            if (mActivityConfig.mOnSurveyCloseListener != null) {
                Logger.d("mOnSurveyCloseListener onWebClose");
                mActivityConfig.mOnSurveyCloseListener.onWebClose();
            }
            if (mActivityConfig.mOnWebCompleteListener != null) {
                Logger.d("mOnWebCompleteListener onComplete");
                mActivityConfig.mOnWebCompleteListener.onComplete();
            }
        }
        if (null != mBrower) {
            // The id is looked up before removeWebView below, since removing the WebView from the
            // registry first would leave no id to clear pending messages for.
            ChatApi.getInstance().removePendingMessage(WebViewRegistry.getInstance().getWebViewId(mBrower.getWebView()));
            // Detaching the view from its parent is delayed 200 ms and goes through
            // removeCatchException, which skips finishing activities and swallows errors.
            mBrower.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d("close");
                    removeCatchException();
                }
            }, 200);

            // Bridge release and registry removal read the WebView from mBrower, so they must run
            // before mBrower.close and the null assignment.
            WebViewBridgeManager.getInstance().release(mBrower.getWebView());
            WebViewRegistry.getInstance().removeWebView(mBrower.getWebView());
            mBrower.close();
            mBrower = null;
        }

        // Cancels the pending timeout close and any queued player start; getting null here also
        // marks the view as closed for webViewLoadUrl's null check.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        // For offline-enabled pages, offline HTML is unpacked again through OfflineManager2 on the
        // application context.
        if (mActivityConfig != null && mActivityConfig.offlineEnable && mActivity != null) {
            OfflineManager2.getInstance().unzipCurrentHtml(mActivity.getApplicationContext());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the show-timing measurement that onDetachedFromWindow stops under the same key.
        TimeCalculateUtil.startCalculate(TimeCalculateUtil.showActivityWebViewTimeKey, "activity view lifecycle onAttachedToWindow.");
    }

    @Override
    protected void onDetachedFromWindow() {
        // clear video view
        try {
            // Players are stopped and removed before detaching; any exception is logged so that
            // unregistering and timing still run.
            closeVodPlayer();
            closeLivePlayer();
        } catch (Exception e) {
            Logger.e("ActivityView onDetachedFromWindow close player error. msg = " + e.getMessage());
        }

        // Drops this activity's registration with ActivityResultHelper, which startChooser
        // created.
        ActivityResultHelper.getInstance().unregister(getCurrentActivity());

        TimeCalculateUtil.stopCalculate(TimeCalculateUtil.showActivityWebViewTimeKey);
        super.onDetachedFromWindow();
    }

    /**
     * Opens the url with an ACTION_VIEW intent; if no app handles it, or the start fails, the
     * error is only logged.
     */
    public void openOuter(String currentUrl) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(currentUrl);
        intent.setData(uri);
        // 打印 url
        Logger.d("ActivityView openOuter url=" + currentUrl);
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Logger.e("ActivityView openOuter" + e.getMessage());
        }
    }

    /**
     * Removes this view from its parent unless the activity is finishing; every exception is
     * swallowed.
     */
    public void removeCatchException() {
        try {
            if (null != getParent() && !mActivity.isFinishing()) {
                ((ViewGroup) getParent()).removeView(this);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void removeCloseArea() {
        // An empty close value tells the Brower to drop its close area; the null second argument
        // replaces the delegate passed at load time.
        if (null != mBrower) {
            mBrower.setCloseNum("", null);
        }
    }

    @Override
    public void renderCustomerServicePageComplete(CustomerServicePage page) {
        // Only chat pages have a panel, so on other pages this call does nothing.
        if (mEmotionExternal != null) {
            mEmotionExternal.onPageComplete(page);
        }
    }

    public void setChatPage(boolean mChatPage) {
        this.mChatPage = mChatPage;
    }

    @Override
    public void setChatPageLeftPicWidth(ChatPageLayoutParams params) {
        // Passes the page-reported picture width to the panel; ignored without a panel or params.
        if (mEmotionExternal != null && params != null) {
            mEmotionExternal.doAfterGetJsPicWidth(params.picWidth);
        }
    }

    public void setCloseValue(String closeNum) {
        mCloseValue = closeNum;
    }

    @Override
    public void setClosingNotice(boolean closingNotice) {
        mNeedClosingNotice = closingNotice;
    }

    public void setConfig(ActivityConfig mActivityConfig) {
        this.mActivityConfig = mActivityConfig;
    }

    public void setEmotionExternal(PanelView mEmotionExternal) {
        this.mEmotionExternal = mEmotionExternal;
    }

    @Override
    public boolean setLivePlayer(WMLivePlayer player, VideoConfig videoConfig, RelativeLayout.LayoutParams layoutParams) {
        // Adds a live player to the root view and optionally starts it; returns false when a
        // player is already attached or there is no root.
        Logger.d("setLivePlayer player = " + player + ", mWMVodPlayer = " + mWMVodPlayer);
        // Creation is allowed when there is no live player or the previous one has no parent, so a
        // player still in the layout blocks a second one.
        boolean canCreate = (this.mWMLivePlayer != null && this.mWMLivePlayer.getParent() == null) || (this.mWMLivePlayer == null);
        Logger.d("setLivePlayer canCreate = " + canCreate);
        if (canCreate && getRootView() != null) {
            this.mWMLivePlayer = player;
            // Index 0 places the player behind the page and other children of the root.
            getRootView().addView(this.mWMLivePlayer, 0, layoutParams);
            // Playback start is queued on mHandler so it runs after the add.
            if (videoConfig.autoPlay) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("setLivePlayer videoConfig.url = " + videoConfig.url);
                        mWMLivePlayer.startPlay(videoConfig.url);
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * @param offScreenLoad 是否离屏加载
     * @param timeout       超时时间，离屏超时则直接关闭
     */
    public void setOffScreenLoad(int offScreenLoad, long timeout) {
        // Worked cases: (1, 0) gives mTimeout 5, (1, 8) gives 8, (0, -1) gives 0, while (0, 10)
        // leaves mTimeout at its previous value, 5 by default.
        Logger.d("setOffScreenLoad:" + offScreenLoad + " timeout:" + timeout);
        mOffScreenLoad = offScreenLoad;
        if (offScreenLoad > 0) {
            if (timeout <= 0) timeout = 5;
            mTimeout = timeout;
        } else {
            if (timeout <= 0) mTimeout = 0;
        }
    }

    @Override
    public boolean setPreViewList(ImagePreviewInfo previewInfo) {
        // Returns false while a preview list is already visible; otherwise fills it with the
        // images, shows it and returns true.
        Logger.d("ImagePreviewListView setPreViewList. info = " + previewInfo);

        if (mPreviewListView != null && mPreviewListView.getVisibility() == View.VISIBLE) {
            return false;
        }

        Logger.d("ImagePreviewListView setPreViewList. mPreviewListView = " + mPreviewListView);

        // Created once, then reused; its RelativeLayout params pin it to the root's top-left and
        // fill the root.
        if (null == mPreviewListView && getRootView() != null) {
            mPreviewListView = new ImagePreviewListView(getCurrentActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            getRootView().addView(mPreviewListView, params);
        }
        // index is the image the list shows first.
        mPreviewListView.setImgListUrl(previewInfo.imageList, previewInfo.index);

        mPreviewListView.setVisibility(View.VISIBLE);
        return true;
    }

    public void setRightButtonShow(boolean mShowRightCloseBtn) {
        this.mShowRightCloseBtn = mShowRightCloseBtn;
    }

    public void setUpWebView() {
        // Queued on the view so it runs after the current main-thread work; returns early if no
        // Brower can be found.
        post(new Runnable() {
            @Override
            public void run() {
                checkBrower();
                if (mBrower == null) {
                    return;
                }
                // 设置允许WebView使用File协议
                mBrower.getWebView().getSettings().setAllowFileAccess(true);
                // 允许访问 Content Provider
                mBrower.getWebView().getSettings().setAllowContentAccess(true);
                // 设置自定义userAgent
                String originUserAgent = mBrower.getWebView().getSettings().getUserAgentString();
                // The SDK info is appended to the WebView's own user agent rather than replacing
                // it.
                String newUserAgent = WebViewUtils.appendSdkInfo(mActivity, originUserAgent);
                mBrower.getWebView().getSettings().setUserAgentString(newUserAgent);
                // 设置是否放大缩小
                mBrower.getWebView().getSettings().setBuiltInZoomControls(mActivityConfig.mIsSupportZoom);
                mBrower.getWebView().getSettings().setDisplayZoomControls(false);
                // Zoom follows config, and setDisplayZoomControls(false) hides the on-screen
                // buttons even when pinch zoom is on.
                mBrower.getWebView().getSettings().setUseWideViewPort(true);

                // A later setCacheMode call below replaces this one, so LOAD_DEFAULT is the mode
                // that stays in effect.
                mBrower.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                // 设置是否启用 DOM Storage
                mBrower.getWebView().getSettings().setDomStorageEnabled(mActivityConfig.mIsSupportDomStorage);
                // 不能随着系统的字体改变 而改变 字体大小
                mBrower.getWebView().getSettings().setTextZoom(100);
                mBrower.getWebView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                // webview从5.0开始默认不允许混合模式,https中不能加载http资源,需要设置开启
                mBrower.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

                // Runs after all settings are applied and before listeners and the bridge are
                // attached.
                WebViewUtils.onWebViewReady(mBrower.getWebView());
                ActivityView.this.mBrower.setOnBrowerListener(new Brower.BrowerListener() {
                    @Override
                    public void onClosed() {
                        close();
                    }

                    @Override
                    public void onOpenExternal(String currentUrl) {
                        // An empty url from the page falls back to the url this view was opened
                        // with.
                        if (TextUtils.isEmpty(currentUrl)) {
                            currentUrl = mUrl;
                        }
                        Logger.d("currentUrl = " + currentUrl);
                        openOuter(currentUrl);
                    }

                    @Override
                    public void onBackgroundChanged(String bgColor) {
                        setDialogBackground(bgColor);
                    }

                    @Override
                    public void startChooser(Intent intent, int requestCode) {
                        // Choosers start through ActivityResultHelper, so their results come back
                        // through mIFragmentOnActivityResult.
                        ActivityResultHelper.getInstance().startForResult(mActivity, intent, requestCode, mIFragmentOnActivityResult);
                    }
                });

                // The bridge is given this view as its delegate, which is how JS calls reach the
                // methods here.
                WebViewBridgeManager.getInstance().init(mBrower.getWebView(), mActivityConfig, ActivityView.this);
                WebViewBridgeManager.getInstance().setOnLoadListener(mBrower.getWebView(), new BaseWebViewBridge.PageEventListener() {
                    @Override
                    public void onPageStarted(String loadUrl) {
                        Logger.d("onLoadStart width = " + mActivityConfig.mWidth + ", height = " + mActivityConfig.mHeight);
                    }

                    @Override
                    public void onUrlChanged(String changeUrl) {
                        Logger.d("onLoadTimeOut width = " + mActivityConfig.mWidth + ", height = " + mActivityConfig.mHeight);
                        // Closes the view on any url change while mTimeout is positive, so only a
                        // zero timeout lets the page navigate and stay open.
                        if (mTimeout > 0) {
                            ActivityView.this.close();
                        }
                    }

                    @Override
                    public void onPageError(String loadUrl) {
                        Logger.d("onLoadFinish width = " + mActivityConfig.mWidth + ", height = " + mActivityConfig.mHeight);
                        // Makes a hidden off-screen page visible and cancels the pending timeout
                        // close, along with anything else queued on mHandler.
                        setVisibility(VISIBLE);
                        mHandler.removeCallbacksAndMessages(null);
                        TimeCalculateUtil.startCalculate(TimeCalculateUtil.showActivityWebViewTimeKey, "js2native renderPageComplete.");
                    }

                    @Override
                    public void onPageFinished() {
                        Logger.d("onLoadPageFinish");
                    }
                });

                DebugManager.getInstance().applyDebug(mBrower.getWebView(), mActivityConfig);

                // A chat session starts only when the config enables the service and this is a
                // chat page, keyed by the registered WebView id.
                if (mActivityConfig.serviceEnable && mChatPage) {
                    // 聊天页面开启会话
                    ChatApi.getInstance().startChatSession(WebViewRegistry.getInstance().getWebViewId(mBrower.getWebView()));
                }

            }
        });

    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    @Override
    public boolean setVodPlayer(final WMVodPlayer player, final VodPlayerInfo info, RelativeLayout.LayoutParams layoutParams) {
        // Adds a VOD player to the root view and starts playback; returns false when a player is
        // attached, the play list is empty or missing, or there is no root.
        Logger.d("addVodPlayer player = " + player + ", mWMVodPlayer = " + mWMVodPlayer);
        boolean canCreate = (this.mWMVodPlayer != null && this.mWMVodPlayer.getParent() == null) || (this.mWMVodPlayer == null);
        Logger.d("addVodPlayer canCreate = " + canCreate);
        if (canCreate && info != null && info.playList != null && info.playList.size() > 0
                && getRootView() != null) {
            mWMVodPlayer = player;
            // Added at the end of the root's children, so it draws above existing views, unlike
            // the live player.
            getRootView().addView(mWMVodPlayer, layoutParams);
            // Playback is queued on mHandler so it begins after the add.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    VodPlayerController.getInstance().playVideo(mWMVodPlayer, info);
                }
            });
            return true;
        }
        return false;
    }

    public void setWebViewId(String webViewId) {
        mWebViewId = webViewId;
    }

    public boolean isViewShowing() {
        // Always returns false, whatever the visibility.
        return false;
    }

    @Override
    public void showWebView() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hideWebView() {
        setVisibility(GONE);
    }

    public void webViewLoadUrl() {
        // Loads mUrl into the Brower after the domain check, applies background settings and
        // schedules the timeout close; on a failed check it shows a toast and closes.
        TimeCalculateUtil.startCalculate(TimeCalculateUtil.showActivityWebViewTimeKey, "activity dialog lifecycle onActivityCreated start.");
        checkBrower();
        if (mBrower == null) {
            return;
        }
        // 安全域名检测
        boolean isSafeDomain = UrlParamUtils.isInWebSecurityDomains(mUrl, mActivityConfig.mWebSecurityDomains);
        // The url must be within config.mWebSecurityDomains; otherwise nothing loads and the view
        // closes.
        if (isSafeDomain) {
            Logger.d("onActivityCreated loadUrl: " + mUrl);
            mBrower.setBarStyle(mActivityConfig.barStyle);
            mBrower.setSurvey(mActivityConfig.isSurvey);
            mBrower.setOfflineEnable(mActivityConfig.offlineEnable);
            // Passing this as the second argument lets the Brower call back into this view for its
            // close area.
            mBrower.setCloseNum(mCloseValue, this);
            if (mActivityConfig != null && mActivityConfig.offlineEnable) {
                // With offline enabled the Brower loads the url mapped by OfflineManager2 rather
                // than mUrl.
                String offlineUrl = OfflineManager2.getInstance().getUrlByOffline(mBrower.getContext().getApplicationContext(), mUrl);
                Logger.d("ActivityView offlineUrl =" + offlineUrl);
                mBrower.loadUrl(offlineUrl);
                // When the offline url differs from mUrl, the bar style is read again from the
                // original mUrl.
                if (!TextUtils.isEmpty(mUrl) && !mUrl.equals(offlineUrl)) {
                    //离线化下转url，需要重新解析barStyle
                    mBrower.parseBarStyle(mUrl);
                }
            } else {
                mBrower.loadUrl(mUrl);
            }
            setWebBgConfig();
            Logger.d("onActivityCreated mHandler = " + mHandler + ", mOffScreenLoad = " + mOffScreenLoad);
            // With mTimeout 5 the view closes after 5000 ms unless onPageError cancels it first;
            // nothing is queued when the Handler is already null.
            if (mHandler != null && mTimeout > 0) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 离屏且超时则直接关闭
                        Logger.d("OffScreenLoad mTimeout = " + mTimeout);
                        close();
                    }
                }, mTimeout * 1000);
            }
        } else {
            //安全域名检测失败，关闭窗口
            String tip = ActivityStringRes.getTextOrDefault(mActivity, "wp_act_security_domain_tip");
            // The tip text comes from ActivityStringRes, which supplies a default when the key has
            // no text.
            Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show();
            Logger.d(tip);
            close();
        }

        TimeCalculateUtil.startCalculate(TimeCalculateUtil.showActivityWebViewTimeKey, "activity dialog lifecycle onActivityCreated end.");
    }

    @Override
    public void closeLivePlayer() {
        // Stops the live player, removes it from the root and clears the field; does nothing
        // without a player or a root.
        if (mWMLivePlayer != null && getRootView() != null) {
            mWMLivePlayer.stopPlay();
            getRootView().removeView(mWMLivePlayer);
            mWMLivePlayer = null;
        }
    }

    @Override
    public void closeVodPlayer() {
        // Same teardown as closeLivePlayer, for the VOD player.
        if (mWMVodPlayer != null && getRootView() != null) {
            mWMVodPlayer.stopPlay();
            getRootView().removeView(mWMVodPlayer);
            mWMVodPlayer = null;
        }
    }

    @Override
    public Activity getCurrentActivity() {
        // The Activity cast from the constructor context.
        return mActivity;
    }

    @Override
    public Fragment getCurrentFragment() {
        // No fragment host; this view always runs directly in an Activity.
        return null;
    }

    @Override
    public ViewGroup getRootView() {
        // Overrides View.getRootView to return the panel root on chat pages and the Brower
        // otherwise, so players and previews land inside the page area, not the window root.
        if (mEmotionExternal != null && mEmotionExternal.root() != null) {
            return mEmotionExternal.root();
        } else {
            return mBrower;
        }
    }

    @Override
    public Brower getBrower() {
        return mBrower;
    }

    @Override
    public int getKeyboardInputHeight() {
        // Without a panel the input height is 0.
        if (mEmotionExternal != null) {
            return mEmotionExternal.getEmotionViewHeight();
        }
        return 0;
    }

    @Override
    public int getChatPageLeftPicWidth() {
        // Without a panel the picture width is 0.
        if (mEmotionExternal != null) {
            return mEmotionExternal.getLeftPicWidth();
        }
        return 0;
    }

    @Override
    public Window getCurrentWindow() {
        // The window of the hosting Activity.
        return mActivity.getWindow();
    }

    @Override
    public boolean isCurrentCutOutAdapt() {
        // Always reports cut-out adaptation as handled.
        return true;
    }

    @Override
    public ActivityConfig getConfig() {
        // The config given to setConfig, or null before it.
        return mActivityConfig;
    }

    @Override
    public void customPlayAudioFile(AudioFileInfo info, JsCallback callback) {

    }

    @Override
    public void customStopPlayingAudio() {

    }

    @Override
    public String getWebViewId() {
        // The id from setWebViewId, which can differ from the WebViewRegistry id used for chat
        // calls.
        return mWebViewId;
    }
}
