/*
 * Hosts the live-show web page in a LiveShowWebView found by resource id, and sizes and places the
 * host layout. OnUpdateInfo reads the screen size and picks either a portrait half-screen box or a
 * 16:9 box scaled by a percentage; with a URL and reload set it also configures the WebView and
 * loads the page. When dragging is enabled, the WebView forwards its touches through OnTouch, and
 * onTouchEvent moves this layout while keeping it inside the screen bounds. A NetErrorLayout
 * overlay is created on first error and shown or hidden later, and on every change to visible the
 * current orientation is reported to LiveShowUtil.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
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
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils2;
import com.wellevia.activity.widget.NetErrorLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveShowView extends RelativeLayout implements NetErrorLayout.NetErrorListener {
    private Context mContext = null;

    private LiveShowWebView mLiveShowWebView;

    private boolean isDrag = false;
    private boolean isCanDrag = false;

    /**
     * Width and height are refreshed on every measure pass and by OnUpdateInfo; drag clamping uses
     * them as the layout's size.
     */
    private int width;
    private int height;
    /**
     * Screen size in pixels, set by setOrientation and OnUpdateInfo; it stays 0 until one of them
     * runs, which drag clamping would then treat as the screen edge.
     */
    private int maxWidth;
    private int maxHeight;

    private float downX;
    private float downY;
    /**
     * Replaced in the constructor by ViewConfiguration.getTouchSlop(); a move must pass this
     * distance on either axis to count as a drag.
     */
    int mTouchSlop = 3;
    private NetErrorLayout mNetErrorLayout;
    private int mLiveShowWebViewWidth = 0;
    private int mLiveShowWebViewHeight = 0;

    /**
     * Starts at a value that equals none of View.VISIBLE, INVISIBLE or GONE, so the first
     * setVisibility call is never skipped.
     */
    private int mLastVisible = -222 ;

    public LiveShowView(Context context) {
        this(context, null);
    }

    public LiveShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mTouchSlop = ViewConfiguration.getTouchSlop();
        Logger.d("LiveShowView mContext = " + mContext);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    /**
     * If the WindowManager is missing, the DisplayMetrics stays unfilled and 0 is returned; the
     * same holds for getMaxWidth.
     */
    public static int getMaxHeight(Context context) {
        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.heightPixels ;
    }

    public static int getMaxWidth(Context context) {
        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.widthPixels ;
    }

    /**
     * Must be called after a rotation so that drag clamping uses the new screen bounds.
     */
    public void setOrientation() {
        maxWidth = getMaxWidth(mContext);
        maxHeight = getMaxHeight(mContext);
        Logger.d("setOrientation -> maxWidth = " + maxWidth + ", maxHeight = " + maxHeight);
    }

    /**
     * Called by the child WebView with its own events. Recording the down point here keeps it
     * current even when dragging is off and onTouchEvent returns at once.
     */
    public void OnTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns false, so these events are never consumed and the WebView still handles
        // every touch itself.
        if (!isCanDrag)return false;

        Logger.d("OnUpdateInfo onTouchEvent event =" + event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // The event coordinates are relative to the child WebView, which moves with this
                // layout, so the offset from the first down point stays the drag distance and
                // downX/downY are not reset on each move.
                float dX = moveX - downX;
                float dY = moveY - downY;
                if (Math.abs(dX) > mTouchSlop || Math.abs(dY) > mTouchSlop) {
                    isDrag = true;
                    int left = (int) (getLeft() + dX);
                    int right = left + width;
                    int top = (int) (getTop() + dY);
                    int bottom = top + height;
                    // Each axis is clamped to the screen. For example, with width 400, maxWidth
                    // 1080, getLeft() 700 and dX 50, right would be 1150, so it becomes 1080 and
                    // left becomes 680.
                    if (left < 0) {
                        left = 0;
                        right = width;
                    } else {
                        if (right > maxWidth) {
                            right = maxWidth;
                            left = right - width;
                        }
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + height;
                    } else {
                        if (bottom > maxHeight) {
                            bottom = maxHeight;
                            top = bottom - height;
                        }
                    }
                    // layout() moves the view at once without changing its LayoutParams.
                    layout(left, top, right, bottom);
                } else {
                    isDrag = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                break;
        }
        return false;
    }

    /**
     * Keeps the current drag setting and always reloads.
     */
    public void OnUpdateInfo(String url, int widthPercent, boolean scale) {
        OnUpdateInfo(url, widthPercent, scale, isCanDrag);
    }

    public void OnUpdateInfo(String url, int widthPercent, boolean scale, boolean canDrag) {
        OnUpdateInfo(url, widthPercent, scale, canDrag, true);
    }

    public void OnUpdateInfo(String url, int widthPercent, boolean scale, boolean canDrag, boolean reload) {
        isCanDrag = canDrag;
        maxWidth = getMaxWidth(mContext);
        maxHeight = getMaxHeight(mContext);
        // The fixed layout is used only in portrait, with scale on and dragging off.
        boolean isFixed = false;
        if (getContext() != null) {
            isFixed = getContext() != null
                    && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                    && scale
                    && !canDrag;

        }
        Logger.d("OnUpdateInfo halfScreen=" + scale + ", canDrag=" + canDrag );

        if (getContext() != null) {
            Logger.d("OnUpdateInfo getContext().getResources().getConfiguration().orientation=" + getContext().getResources().getConfiguration().orientation);
        }
        if (isFixed) {
            // portrait half screen keeps a 750:1240 width-to-height ratio
            int scaleW = maxWidth * 1240 / 750;
            if (maxHeight > scaleW) {
                width = maxWidth;
                height = scaleW;
            } else {
                width = maxHeight * 750 / 1240;
                height = maxHeight;
            }
        } else {
            // The largest 16:9 box that fits the screen, scaled by widthPercent. For a 2340x1080
            // screen, rate = min(146.25, 120) = 120, and widthPercent 50 gives 960x540.
            float rate = Math.min((float) maxWidth / 16, ((float) maxHeight / 9));
            width = (int) (rate * 16 * widthPercent / 100);
            height = (int) (rate * 9 * widthPercent / 100);
        }
        Logger.d("OnUpdateInfo width=" + width + ", height=" + height + ", portraitNormal = " + isFixed);

        setBackgroundColor(Color.TRANSPARENT);

        mLiveShowWebViewWidth = width ;
        mLiveShowWebViewHeight = height ;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        if (isFixed) {
            params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            params.addRule(CENTER_HORIZONTAL, TRUE);
        } else {
            params.addRule(CENTER_IN_PARENT, TRUE);
        }

        // The WebView is looked up once and cached; if the id is not found, no settings or loading
        // happen, but the size is still applied.
        if (mLiveShowWebView == null) {
            mLiveShowWebView = findViewById(ResourceUtils2.getId(getContext(), "gamewebviewdiy"));
        }
        // With an empty URL or reload false, only the size and placement change and the current
        // page stays.
        if (null != mLiveShowWebView && !TextUtils.isEmpty(url) && reload) {
            WebSettings settings = mLiveShowWebView.getSettings();
            mLiveShowWebView.getSettings().setJavaScriptEnabled(true);

            //设置JavaScript自动打开窗口
            mLiveShowWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            //设置自适应屏幕
            mLiveShowWebView.getSettings().setUseWideViewPort(true);
            mLiveShowWebView.getSettings().setGeolocationEnabled(true);
            //启用数据库
            mLiveShowWebView.getSettings().setDatabaseEnabled(true);

            mLiveShowWebView.getSettings().setDomStorageEnabled(true);
            //缩放操作
            settings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
            settings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
            settings.setDisplayZoomControls(false); //隐藏原生的缩放控件
            settings.setTextZoom(100);
            settings.setPluginState(WebSettings.PluginState.ON);
            //允许https和http混合的图片
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            //启用插件
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setAllowFileAccess(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setDefaultTextEncodingName("utf-8");
            settings.setMediaPlaybackRequiresUserGesture(false);

            mLiveShowWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    WebSettings setting = view.getSettings();
                    setting.setJavaScriptEnabled(true);
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {}

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    LiveShowUtil.onRequestError(view, request, error);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    LiveShowUtil.onReceivedHttpError(view, request, errorResponse);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                    // Returning false makes the WebView load every navigation itself.
                    return false;
                }

                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    Logger.d("LiveShowView onRenderProcessGone detail = " + detail + ", view = " + view);
                    if (detail != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                            Logger.d("LiveShowView onRenderProcessGone didCrash = " + detail.didCrash() + ", detail.rendererPriorityAtExit = " + detail.rendererPriorityAtExit());
                        }
                    }
                    // Returning true tells the WebView the loss of its renderer was handled, so
                    // the app process is not ended by it.
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    LiveShowUtil.onMainFrameError(view, errorCode, description, failingUrl);
                }

            });

            mLiveShowWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    Logger.d("[" + consoleMessage.messageLevel().name() + ":" + consoleMessage.sourceId() + "(" + consoleMessage.lineNumber() + ")]" + consoleMessage.message());
                    return super.onConsoleMessage(consoleMessage);
                }
            });

            mLiveShowWebView.setBackgroundColor(Color.TRANSPARENT);
            mLiveShowWebView.setInitialScale(2);
            // The WebView is registered with ActivitySDK before loadUrl.
            ActivitySDK.getInstance().setUniWebView(mLiveShowWebView, null);
            mLiveShowWebView.setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
            mLiveShowWebView.loadUrl(url);
            Logger.d("loadurl=" + url);
        }
        // A new layout clears any offset left by an earlier drag, and the error overlay is hidden
        // after each update.
        setLayoutParams(params);
        hideErrorLayout();
        Logger.d("OnUpdateInfo down");
    }

    public WebView getLiveWebView(){
        WebView webView = findViewById(ResourceUtils2.getId(getContext(), "gamewebviewdiy"));
        return webView;
    }

    public void onUpdateLayoutFullScreen() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Switches to full screen with a black backdrop; the sizes stored by OnUpdateInfo keep
        // their last values.
        setLayoutParams(params);
        this.setBackgroundColor(Color.BLACK);
    }

    public void reloadWeb() {
        LiveShowWebView webView = findViewById(ResourceUtils2.getId(getContext(), "gamewebviewdiy"));
        if (null != webView) {
            webView.reload();
        }
    }

    /**
     * Destroys the WebView but leaves it in the layout and in mLiveShowWebView.
     */
    public void closeWeb() {
        LiveShowWebView webView = findViewById(ResourceUtils2.getId(getContext(), "gamewebviewdiy"));
        if (null != webView) {
            webView.destroy();
        }
    }

    public boolean getCanDrag() {
        return isCanDrag;
    }

    public void setCanDrag(boolean canDrag) {
        isCanDrag = canDrag;
    }

    public boolean isDrag() {
        return isDrag;
    }

    /**
     * The first call creates the overlay and shows it at once on the calling thread; later calls
     * show it through post.
     */
    public void showErrorLayout() {
        if (null != mNetErrorLayout) {
            post(() -> {
                Logger.d("LiveShowView showErrorLayout");
                mNetErrorLayout.setVisibility(View.VISIBLE);
                mNetErrorLayout.showErrorImage(-1, true);
            });
        } else {
            mNetErrorLayout = new NetErrorLayout(getContext());
            mNetErrorLayout.setNetErrorListener(this);
            addView(mNetErrorLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mNetErrorLayout.setVisibility(VISIBLE);
            mNetErrorLayout.setBackgroundColor(Color.WHITE);
            mNetErrorLayout.showErrorImage(-1, true);
        }
    }

    /**
     * Does nothing until showErrorLayout has created the overlay.
     */
    public void hideErrorLayout() {
        if (null != mNetErrorLayout) {
            post(() -> mNetErrorLayout.setVisibility(View.GONE));
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // A repeat of the last requested visibility is ignored, so the orientation report fires
        // only on a real change to VISIBLE.
        if (mLastVisible == visibility)return;
        mLastVisible = visibility;
        int pre = getVisibility();
        super.setVisibility(visibility);
        if (pre != View.VISIBLE && visibility == View.VISIBLE) {
            post(() -> setViewScreenOrientation());
        }
    }

    private void setViewScreenOrientation() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        // Portrait is sent as 1 and every other orientation as 0.
        int mScreenOrientation = Configuration.ORIENTATION_PORTRAIT == orientation ? 1 : 0;
        LiveShowUtil.setScreenOrientation(mScreenOrientation);
    }

    public int getLiveShowWebViewWidth(){
        return mLiveShowWebViewWidth;
    }

    public int getLiveShowWebViewHeight(){
        return mLiveShowWebViewHeight;
    }

    /**
     * The NetErrorLayout close button hides the overlay and tells the page, through the bridge,
     * with a message of type liveErrorClose.
     */
    @Override
    public void onErrorClose() {
        hideErrorLayout();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "liveErrorClose");
        } catch (JSONException e) {
            Logger.e("onErrorClose e = " + e.getMessage());
        }
        WebViewBridgeManager.getInstance().nativeToJsWithWebView(jsonObject.toString(), mLiveShowWebView);
        Logger.d("LiveShowView onErrorClose");
    }

    @Override
    public void onReload() {
        hideErrorLayout();
        reloadWeb();
        Logger.d("LiveShowView onReload");
    }
}
