/*
 * Hosts the WebView declared in its layout as vodWebView, plus an error overlay created on the
 * first failure. onUpdateInfo shows or hides the container. When showing, it sizes the WebView to
 * a scaled 16:9 box and, on the first lookup, configures the WebView and loads the url. A
 * main-frame load error brings up NetErrorLayout. Its reload and close buttons return through the
 * NetErrorListener methods: reload refreshes the page, and close shuts the whole overlay via
 * VodShowUtil.
 */
package com.wellevia.activity.video.vod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils2;
import com.wellevia.activity.utils.ScreenUtils;
import com.wellevia.activity.video.live.LiveShowUtil;
import com.wellevia.activity.widget.NetErrorLayout;

public class VodWebViewContainer extends RelativeLayout implements NetErrorLayout.NetErrorListener {

    /**
     * Looked up lazily in onUpdateInfo, so it is null until the first call with show true.
     */
    private WebView mWebView;
    /**
     * Created by the first showErrorLayout call and reused after that.
     */
    private NetErrorLayout mNetErrorLayout;

    public VodWebViewContainer(Context context) {
        super(context);
    }

    public VodWebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodWebViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Posted to this view's queue, so the change runs in a later turn; does nothing before any
     * error layout exists.
     */
    public void hideErrorLayout() {
        if (mNetErrorLayout != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mNetErrorLayout.setVisibility(GONE);
                }
            });
        }
    }

    @Override
    public void onErrorClose() {
        VodShowUtil.close();
    }

    @Override
    public void onReload() {
        // Reloads whatever page the WebView found by onUpdateInfo last loaded.
        mWebView.reload();
    }

    /**
     * scaleValue is a percentage of the largest 16:9 box that fits the screen. Example: a
     * 1080x1920 screen gives min(67.5, 213.3) = 67.5, and scaleValue 50 gives 540 x 303 after
     * truncation. Setup and loadUrl happen only on the call that first looks up the WebView, and
     * only if url is non-empty then. Later calls just resize.
     */
    public void onUpdateInfo(String url, int scaleValue, boolean show) {
        if (show) {
            setVisibility(VISIBLE);
            boolean webViewExists = true;
            if (mWebView == null) {
                webViewExists = false;
                mWebView = findViewById(ResourceUtils2.getId(getContext(), "vodWebView"));
            }
            float min = Math.min((ScreenUtils.getScreenWidth(mWebView.getContext()) / 16F), (ScreenUtils.getScreenHeight(mWebView.getContext()) / 9F));
            int width = (int) (min * 16 * scaleValue / 100);
            int height = (int) (min * 9 * scaleValue / 100);
            Logger.d("OnUpdateInfo width=" + width + ", height=" + height);
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            if (!TextUtils.isEmpty(url) && mWebView != null && !webViewExists) {
                final WebSettings webSettings = mWebView.getSettings();
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                mWebView.getSettings().setUseWideViewPort(true);
                mWebView.getSettings().setGeolocationEnabled(true);
                mWebView.getSettings().setDatabaseEnabled(true);
                mWebView.getSettings().setDomStorageEnabled(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setTextZoom(100);
                webSettings.setPluginState(WebSettings.PluginState.ON);

                mWebView.setWebChromeClient(new WebChromeClient());

                // 支持Https的请求
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                webSettings.setPluginState(WebSettings.PluginState.ON);

                // Loads ignore the HTTP cache and always go to the network.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setAllowFileAccess(true);
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setDefaultTextEncodingName("utf-8");
                // Lets page media start playing without a user tap.
                webSettings.setMediaPlaybackRequiresUserGesture(false);
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        //页面开始加载时调用
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false keeps every navigation inside this WebView instead of
                        // handing it elsewhere.
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        //允许JavaScript解析脚本
                        view.getSettings().setJavaScriptEnabled(true);

                        super.onPageFinished(view, url);
                    }

                    // Only this error callback shows the error layout; the request and HTTP error
                    // callbacks below just forward to LiveShowUtil.
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);

                        showErrorLayout();
                        LiveShowUtil.onMainFrameError(view, errorCode, description, failingUrl);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);

                        LiveShowUtil.onRequestError(view, request, error);
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse webResourceResponse) {
                        super.onReceivedHttpError(view, request, webResourceResponse);

                        LiveShowUtil.onReceivedHttpError(view, request, webResourceResponse);
                    }

                    // Returning true tells the WebView the app handled the renderer's exit, so the
                    // app process is not killed. didCrash and rendererPriorityAtExit need API 26,
                    // hence the version check.
                    @Override
                    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                        Logger.d("VodWebViewContainer onRenderProcessGone detail = " + detail +", view = " + view);
                        if (null != detail && Build.VERSION.SDK_INT >= 26) {
                            Logger.d("VodWebViewContainer onRenderProcessGone didCrash = " + detail.didCrash() +", detail.rendererPriorityAtExit = " + detail.rendererPriorityAtExit());
                        }
                        return true;
                    }
                });
                mWebView.setBackgroundColor(Color.TRANSPARENT); //  设置背景色
                mWebView.setInitialScale(2);
                // 设置当前Webview
                ActivitySDK.getInstance().setUniWebView(mWebView, null);

                mWebView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);

                mWebView.loadUrl(url);
                Logger.d("webview loadurl=" + url);
            }
            // The cast requires the WebView's existing params to be RelativeLayout params; only
            // width and height are replaced.
            if (mWebView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                mWebView.setLayoutParams(layoutParams);
            }
            // Any error overlay is hidden on every show, whether or not the page has recovered.
            hideErrorLayout();
            Logger.e("OnUpdateInfo down");
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * The first call creates the overlay and shows it immediately on the calling thread. Later
     * calls post the change to this view's queue. Both paths end with the same showErrorImage
     * call.
     */
    public void showErrorLayout() {
        if (mNetErrorLayout != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    Logger.e("LiveShowView showErrorLayout");
                    mNetErrorLayout.setVisibility(VISIBLE);
                    mNetErrorLayout.showErrorImage(-1, true);
                }
            });
        } else {
            mNetErrorLayout = new NetErrorLayout(getContext());
            // Routes the overlay's reload and close buttons to onReload and onErrorClose.
            mNetErrorLayout.setNetErrorListener(this);
            addView(mNetErrorLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mNetErrorLayout.setVisibility(VISIBLE);
            mNetErrorLayout.setBackgroundColor(Color.WHITE);
            mNetErrorLayout.showErrorImage(-1, true);
        }
    }
}
