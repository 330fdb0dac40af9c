/*
 * Hosts a web page inside a movable, resizable white container, together with a navigation bar and
 * a network-error layout. init builds the view tree once: the container is added to this layout,
 * and the bar, the WebView and the error layout are added inside the container. mContentParams is
 * one layout-params object shared by the WebView, the error layout and any live view, so setNavPos
 * places them all beside the bar at once. Taps that start in configured cells of a 3x3 grid over
 * this view are taken from the children and passed to a gesture detector. Subclasses handle the
 * bar and error callbacks and finish setup in initFinish.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.WebActivityDelegate;
import com.wellevia.activity.manager.ActivityStringRes;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.BridgeWebView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBrower extends RelativeLayout implements NavigationBar.NavigationListener, NetErrorLayout.NetErrorListener {

    /**
     * Thickness of the navigation bar in dp: its height when the bar sits at the top or bottom,
     * and its width when it sits on the left or right.
     */
    private static final int NAV_HEIGHT = 45;

    protected WebView mWebView;

    private RelativeLayout mWebLayout;
    private NetErrorLayout mNetErrorLayout;
    private NavigationBar mNavigation;

    /**
     * Grid cell numbers from setCloseNum, numbered 1 to 9 row by row from the top left. Other
     * values are stored but never match a touch.
     */
    private List<Integer> closeNumList = new ArrayList<>();
    /**
     * Stays null unless setCloseNum was given a delegate; onTouchEvent checks it to decide whether
     * to consume touches.
     */
    private GestureDetector mGestureDetector;


    /**
     * Shared by the WebView, the error layout and live views; setNavPos rewrites its rules in
     * place.
     */
    private RelativeLayout.LayoutParams mContentParams;
    private RelativeLayout.LayoutParams mNavLayoutParams;
    /**
     * Size and position of the container; setWebSize and setWebPosition change it, and
     * showErrorImage reads its width.
     */
    private RelativeLayout.LayoutParams mWebLayoutParams;

    private void init(Context context) {
        mWebLayout = new RelativeLayout(context);
        mWebLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        mWebLayoutParams.addRule(CENTER_IN_PARENT, TRUE);
        mWebLayoutParams.addRule(ALIGN_PARENT_LEFT, TRUE);
        mWebLayoutParams.addRule(ALIGN_PARENT_TOP, TRUE);
        mWebLayout.setLayoutParams(mWebLayoutParams);
        mWebLayout.setBackgroundColor(Color.WHITE);
        // The container is added to this view before anything else, so views later added at index
        // 0 by addLiveView sit beneath it.
        addView(mWebLayout);

        mNavigation = new NavigationBar(context);
        ViewUtils.setViewId(mNavigation, 10000);

        int navHeight = ScreenManager.getInstance().dipToPx(context, NAV_HEIGHT);
        mNavLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navHeight);
        mNavigation.setNavigationListener(this);
        mWebLayout.addView(mNavigation);
        // Falls back to a plain WebView when the bridge view cannot be built. If both constructors
        // fail, the SDK is closed and the method returns below, so initFinish runs only when a
        // WebView exists.
        try {
            mWebView = new BridgeWebView(context);
        } catch (Exception e) {
            try {
                Logger.e("new BridgeWebView throws exception.");
                mWebView = new WebView(context);
            } catch (Exception e1) {
                Logger.e("new WebView throws exception.");
                ActivitySDK.getInstance().close();
            }
        }
        if (mWebView == null) {
            Logger.e("mWebView is empty.");
            ActivitySDK.getInstance().close();
            return;
        }

        mContentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        mContentParams.addRule(CENTER_IN_PARENT, TRUE);
        mWebLayout.addView(mWebView);

        mNetErrorLayout = new NetErrorLayout(context);
        mNetErrorLayout.setNetErrorListener(this);
        // Added last so it is drawn above the WebView in the container.
        mWebLayout.addView(mNetErrorLayout);

        // Runs from inside the constructor, before any subclass field initializers have run.
        initFinish();
    }

    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public AbstractBrower(Context context) {
        this(context, null);
    }

    public AbstractBrower(Context context, AttributeSet attrs) {
        // -1 is passed on as defStyleAttr. Any exception from init is logged and the SDK is closed
        // rather than thrown.
        this(context, attrs, -1);
    }

    public AbstractBrower(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            init(context);
        } catch (Exception e) {
            Logger.e("AbstractBrower init error.");
            ActivitySDK.getInstance().close();
        }
    }

    /**
     * Subclass hook called at the end of init once the bar, the WebView and the error layout
     * exist.
     */
    abstract void initFinish();

    public void addLiveView(View view) {
        // A view that already has a parent is skipped, because adding it would throw. Index 0 puts
        // it below the web container, and it takes the shared content params so it follows the bar
        // placement.
        if (view != null && (ViewGroup)view.getParent() == null) {
            addView(view, 0);
            view.setLayoutParams(mContentParams);
        }
    }

    public void close() {
        if (mWebView != null) {
            try {
                // Swaps in an empty document and clears the back history; any failure is only
                // logged.
                mWebView.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", "about:blank");
                mWebView.clearHistory();
                removeView(mWebView);
            } catch (Exception e) {
                Logger.e("AbstractBrower close error: " + e.getMessage());
            }
        }
    }

    public void executeJs(String params) {
        if (mWebView != null) {
            // The value becomes one single-quoted argument to nativeToJs. A null value gives the
            // text null between the quotes, because Java string concatenation turns null into that
            // word.
            String javascript = "nativeToJs('" + escapeJsString(params) + "');";
            mWebView.evaluateJavascript(javascript, null);
        }
    }

    // Escapes a value so it stays inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. For example it's becomes it\'s, and a\b becomes a\\b.
        return value.replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r");
    }

    /**
     * Reads the URL of the current entry in a snapshot of the back/forward list, not the entry's
     * original URL. Returns null when there is no WebView, no list or no current entry.
     */
    protected String getCurrentUrl() {
        if (mWebView == null) {
            return null;
        }
        String result = null;
        WebBackForwardList backForwardList = mWebView.copyBackForwardList();
        if (backForwardList == null) {
            return null;
        }
        Logger.d("size = " + backForwardList.getSize() + ", index = " + backForwardList.getCurrentIndex());
        WebHistoryItem webHistoryItem = backForwardList.getCurrentItem();
        if (webHistoryItem != null) {
            String title = webHistoryItem.getTitle();
            String originUrl = webHistoryItem.getOriginalUrl();
            String url = webHistoryItem.getUrl();
            Logger.d("title = " + title + ", originUrl = " + originUrl + ", url = " + url);
            result = url;
        }
        Logger.d("result = " + result);
        return result;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Returns whether a back step was taken, so callers can fall back to something else when the
     * history is empty.
     */
    protected boolean goBack() {
        if (mWebView == null) {
            return false;
        }
        boolean canGoBack = mWebView.canGoBack();
        if (canGoBack) {
            mWebView.goBack();
        }
        return canGoBack;
    }

    protected void goForward() {
        if (mWebView != null && mWebView.canGoForward()) {
            mWebView.goForward();
        } else {
            // Shown both when there is no forward page and when there is no WebView.
            showToast(ActivityStringRes.getTextOrDefault(getContext(), "wp_act_web_last_page"));
        }
    }

    protected void goReload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * Shows the web page and hides the error layout. loadUrl calls this first so that an earlier
     * error screen does not cover the new load.
     */
    protected void loadCorret() {
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
        mNetErrorLayout.setVisibility(INVISIBLE);
    }

    public void loadUrl(String url) {
        loadCorret();
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a press that starts in a configured cell is taken. Returning true sends the rest of
        // that gesture to onTouchEvent instead of the children.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && closeNumList.size() > 0) {
            Logger.d("AbstractBrower onInterceptTouchEvent getWidth() = " + getWidth() + ", getHeight() = " + getHeight()
                + ", ev.getX() = " + ev.getX() + ", ev.getY() = " + ev.getY());
            for (Integer area : closeNumList) {
                int areaWidth;
                int division;
                if ((area <= 9) && (area > 0)) {
                    // Column is area % 3, with 0 mapped to 3, and row is (area - 1) / 3. For
                    // example, area 5 gives column 2 and row 1, the centre cell, while area 7
                    // gives column 1 and row 2, the bottom-left cell.
                    int remainder = area % 3;
                    areaWidth = remainder;

                    int areaDiv = 1;

                    division = (area - areaDiv) / 3;

                    if (areaWidth == 0) {
                        areaWidth = 3;
                    }

                    Logger.d("AbstractBrower onInterceptTouchEvent areaWidthFactor = " + areaWidth + ", remainder = " + remainder
                        + ", div = " + division + ", area = " + area);
                    // The cell spans x in (width*(col-1)/3, width*col/3] and y in (height*row/3,
                    // height*(row+1)/3), both open at the top edge. For example, on a 300x300
                    // view, area 5 matches x in (100, 200] and y in (100, 200).
                    if (ev.getX() <= getWidth() * areaWidth / 3.0F
                        && ev.getX() > getWidth() * (areaWidth - 1) / 3.0F
                        && ev.getY() > getHeight() * division / 3.0F
                        && ev.getY() < getHeight() * (division + 1) / 3.0F) {

                        Logger.d("AbstractBrower onInterceptTouchEvent target.");
                        return true;
                    }
                }
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.d("AbstractBrower onTouchEvent mGestureDetector = " + mGestureDetector);
        // Touches are always consumed while a detector is set, so the follow-up move and up events
        // keep arriving here.
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setCloseNum(String closeStr, WebActivityDelegate webActivityDelegate) {
        Logger.d("setCloseNum value = " + closeStr);
        // The old cells are dropped and the detector is replaced or cleared before the string is
        // checked, so an empty string turns off all close areas.
        closeNumList.clear();

        if (webActivityDelegate == null) {
            mGestureDetector = null;
        } else {
            mGestureDetector = new GestureDetector(getContext(), new GestureListener(webActivityDelegate));
        }

        if (TextUtils.isEmpty(closeStr)) {
            return;
        }

        String[] nums = closeStr.split(",");
        if (nums == null || nums.length == 0) {
            return;
        } else {
            // Entries that do not parse are logged and skipped; that includes entries with spaces,
            // because parseInt does not trim. For example "1,3,x" keeps [1, 3].
            for (String num : nums) {
                try {
                    int iNum = Integer.parseInt(num);
                    closeNumList.add(iNum);
                } catch (Exception e) {
                    Logger.d("setCloseNum exception = " + e.getMessage() + ", num = " + num);
                }
            }
        }
    }

    /**
     * The callbacks for both listener interfaces are left to subclasses.
     */
    @Override
    public abstract void onFront();

    @Override
    public abstract boolean onBack();

    @Override
    public abstract void onReload();

    @Override
    public abstract void onErrorClose();

    @Override
    public abstract void onNavClose();

    @Override
    public abstract void onRefresh();

    @Override
    public abstract void onOutBrower();

    protected void setNavBackground(String bgColor) {
        try {
            // An unparsable colour is logged and the bar keeps its current background.
            mNavigation.setBackgroundColor(Color.parseColor(bgColor));
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    protected void setNavDefault() {
        setNavPos("top");
    }

    /**
     * Code -1 targets the whole bar: the bitmap becomes a nine-patch background when it carries a
     * nine-patch chunk, and a plain bitmap background otherwise. Any other code is passed to the
     * bar as an item image. A null bitmap only logs a warning.
     */
    protected void setNavImage(int code, Bitmap bitmap) {
        if (bitmap == null) {
            Logger.w("bitmap is null!!!");
        } else {
            if (code == -1) {
                byte[] chunk = bitmap.getNinePatchChunk();
                Logger.d("isNinePatchChunk: " + NinePatch.isNinePatchChunk(chunk));
                if (NinePatch.isNinePatchChunk(chunk)) {
                    NinePatchDrawable np = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
                    mNavigation.setBackgroundDrawable(np);
                } else {
                    mNavigation.setBackground(new BitmapDrawable(bitmap));
                }
            } else {
                mNavigation.setItemImage(code, bitmap);
            }
        }
    }

    protected void setNavPos(String position) {
        // mContentParams is reused, so the rules from the last placement are cleared first;
        // otherwise ABOVE and BELOW could both stay set after a move.
        mContentParams.addRule(ABOVE, 0);
        mContentParams.addRule(BELOW, 0);
        mContentParams.addRule(LEFT_OF, 0);
        mContentParams.addRule(RIGHT_OF, 0);
        // Null or unknown positions fall through to the top placement, because equalsIgnoreCase
        // returns false for null.
        if ("bottom".equalsIgnoreCase(position)) {
            int navHeight = ScreenManager.getInstance().dipToPx(getContext(), NAV_HEIGHT);
            mNavLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navHeight);
            mNavLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            // The content is anchored to the bar's id, which init set on the bar.
            mContentParams.addRule(ABOVE, mNavigation.getId());
        } else if ("right".equalsIgnoreCase(position)) {
            int navWidth = ScreenManager.getInstance().dipToPx(getContext(), NAV_HEIGHT);
            mNavLayoutParams = new RelativeLayout.LayoutParams(navWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            mNavLayoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
            mContentParams.addRule(LEFT_OF, mNavigation.getId());
        } else if ("left".equalsIgnoreCase(position)) {
            int navWidth = ScreenManager.getInstance().dipToPx(getContext(), NAV_HEIGHT);
            mNavLayoutParams = new RelativeLayout.LayoutParams(navWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            mNavLayoutParams.addRule(ALIGN_PARENT_LEFT, TRUE);
            mContentParams.addRule(RIGHT_OF, mNavigation.getId());
        } else {
            // default
            int navHeight = ScreenManager.getInstance().dipToPx(getContext(), NAV_HEIGHT);
            mNavLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navHeight);
            mNavLayoutParams.addRule(ALIGN_PARENT_TOP, TRUE);
            mContentParams.addRule(BELOW, mNavigation.getId());
        }

        // The WebView and the error layout take the same params object, so both fill the space
        // beside the bar.
        if (mWebView != null) {
            mWebView.setLayoutParams(mContentParams);
        }
        mNetErrorLayout.setLayoutParams(mContentParams);
        mNavigation.setLayoutParams(mNavLayoutParams);
        mNavigation.setNavPosition(position);
    }

    protected void setNavProgressColor(String color) {
        mNavigation.setProgressColor(color);
    }

    protected void setNavVisibility(boolean visible, int code) {
        // Code -1 toggles the whole bar; GONE lets it stop taking up space.
        if (code == -1) {
            mNavigation.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            mNavigation.setItemVisibility(code, visible);
        }
    }

    public void setProgress(int progress) {
        mNavigation.setProgress(progress);
    }

    public void setTransparent() {
        Logger.d("setTransparent:");
        // Fully transparent ARGB colour.
        setWebBackground("#00000000");
    }

    protected void setWebBackground(String bgColor) {
        Logger.d("webBgColor: " + bgColor);
        if (TextUtils.isEmpty(bgColor)) {
            return;
        }
        // The first parseColor runs before any background is set, so an invalid colour changes
        // nothing and is only logged.
        try {
            setBackgroundColor(Color.parseColor(bgColor));
            if (mWebLayout != null) {
                mWebLayout.setBackgroundColor(Color.parseColor(bgColor));
            }
            if (mWebView != null) {
                mWebView.setBackgroundColor(Color.parseColor(bgColor));
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public void setWebPosition(int positionX, int positionY) {
        // Both coordinates must be positive, so (0, 100) is ignored. The margins are raw pixels,
        // unlike setWebSize, which converts dp.
        if (positionX > 0 && positionY > 0) {
            mWebLayoutParams.addRule(ALIGN_PARENT_LEFT, TRUE);
            mWebLayoutParams.addRule(ALIGN_PARENT_TOP, TRUE);
            mWebLayoutParams.leftMargin = positionX;
            mWebLayoutParams.topMargin = positionY;
            mWebLayout.setLayoutParams(mWebLayoutParams);
        }
    }

    public void setWebSize(int width, int height) {
        if (width > 0 && height > 0) {
            Logger.d("setWebSize = ");
            // dp values are converted to pixels before being stored.
            mWebLayoutParams.width = ScreenManager.getInstance().dipToPx(getContext(), width);
            mWebLayoutParams.height = ScreenManager.getInstance().dipToPx(getContext(), height);
            mWebLayout.setLayoutParams(mWebLayoutParams);
        }
    }

    public void showErrorImage(int code) {
        if (mWebView != null) {
            mWebView.setVisibility(View.INVISIBLE);
        }

        // The container counts as full screen when its width is still MATCH_PARENT, as set in
        // init, or equals the screen width reported by ScreenManager.
        boolean isFullScreen =
            mWebLayoutParams.width == ScreenManager.getInstance().getScreenWidth()
                || mWebLayoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT;
        Logger.d("isFullScreen = " + isFullScreen
            + ", width = " + ScreenManager.getInstance().getScreenWidth()
            + ", " + mWebLayoutParams.width);

        mNetErrorLayout.showErrorImage(code, isFullScreen);
    }
}
