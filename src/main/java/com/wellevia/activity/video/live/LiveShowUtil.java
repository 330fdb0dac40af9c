/*
 * Manages one live-show overlay view: it is opened by inflating a layout and attaching it to an
 * Activity, reused when the same live URL is reopened, shown or hidden, and torn down. Visibility
 * changes are kept in step with PlayerController's live and VOD players, and the page is told of
 * them through ActivitySDK.nativeToJsUseJSON events. WebView error callbacks from a
 * LiveShowWebView are filtered, and qualifying ones switch the view to its error layout. All
 * methods share static state: the weak view reference, liveConfig, containerView, addMode and
 * liveWebViewId. View-dependent calls quietly do nothing until openLiveShowView has stored a
 * reference that is still alive.
 */
package com.wellevia.activity.video.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.js.WebViewRegistry;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils2;
import com.wellevia.activity.utils.ScreenUtils;
import com.wellevia.activity.utils.UrlParamUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LiveShowUtil {

    /**
     * Raw weak reference to the current LiveShowView. Readers cast get() and treat a null
     * reference or a cleared referent as "no view", so this class never keeps a detached view
     * alive.
     */
    private static WeakReference liveShowViewRef;
    /**
     * Passed to LiveShowView.OnUpdateInfo. openLiveShowView overwrites it only when
     * config.playerScreenPercent is non-zero, so a zero in the config keeps the previous value.
     */
    public static int liveScreenPercent = 80;
    public static boolean halfScreen = false;

    /**
     * Read from WebViewRegistry in a posted runnable after opening. closeLiveShowView closes the
     * bridge under this id and then resets it.
     */
    private static String liveWebViewId = "";
    /**
     * Stays 0 until addVideo runs. Only mode 2 makes the visibility methods also drive the VOD
     * player.
     */
    private static int addMode = 0;// 1：video 插入 LiveShowView中 2：video 插入 containerView 的 actPlayerContainerLayout
    /**
     * Strong reference to the inflated root. closeLiveShowView does not clear it, so addVideo and
     * the margin methods keep using the last inflated layout.
     */
    private static View containerView;

    /**
     * Config of the last opened live. Its liveUrl decides whether openLiveShowView reuses the
     * view, and only closeLive clears it, through closeLiveShowView(true).
     */
    public static LiveInnerConfig liveConfig;

    /**
     * Returns silently when no live view exists or it has been collected.
     */
    public static void setLiveShowCanDrag(boolean canDrag) {
        if (null == liveShowViewRef) {
            return;
        }
        LiveShowView liveShowView = (LiveShowView) liveShowViewRef.get();
        if (null == liveShowView) {
            return;
        }
        liveShowView.setCanDrag(canDrag);
    }

    /**
     * Relayout runs first, for any existing view. The page gets onChangeScreenOrientation, with
     * the orientation as a string, only while the view is VISIBLE, so a hidden view gets relaid
     * out but sends no event.
     */
    public static void setScreenOrientation(int orientation) {
        Logger.d("setScreenOrientation -> orientation = " + orientation);
        //旋转屏幕 根据横竖屏的变化 重新绘制web的大小和位置
        if (liveShowViewRef != null) {
            LiveShowView liveShowView = (LiveShowView) liveShowViewRef.get();
            if (liveShowView != null) {
                liveShowView.setOrientation();
                Logger.d("setScreenOrientation -> liveShowView.getCanDrag() = " + liveShowView.getCanDrag());
            }
        }
        if (liveShowViewRef != null) {
            LiveShowView liveShowView = (LiveShowView) liveShowViewRef.get();
            if (liveShowView != null && liveShowView.getVisibility() == View.VISIBLE) {
                HashMap<String, Object> dataMap = new HashMap<>();
                dataMap.put("orientation", String.valueOf(orientation));
                ActivitySDK.getInstance().nativeToJsUseJSON("onChangeScreenOrientation", dataMap);
            }
        }
    }


    /**
     * Forwards to the live view only when one is alive; otherwise the call has no effect.
     */
    public static void updateLayoutFullScreen() {
        if (liveShowViewRef != null && liveShowViewRef.get() != null) {
            LiveShowView liveShowView = (LiveShowView) liveShowViewRef.get();
            liveShowView.onUpdateLayoutFullScreen();
        }
    }

    /**
     * 设置直播播放器占屏幕的百分比
     *
     * @param liveScreenPercent 播放器占屏幕的百分比
     */
    public static void setLiveScreenPercent(int liveScreenPercent) {
        // The value is stored even with no view, so a later open without its own percent uses it.
        LiveShowUtil.liveScreenPercent = liveScreenPercent;
        if (liveShowViewRef != null && liveShowViewRef.get() != null) {
            LiveShowView liveShowView = (LiveShowView) liveShowViewRef.get();
            // Passes the stored halfScreen flag along with the new percent, so the existing view
            // can resize without being reopened.
            liveShowView.OnUpdateInfo("", LiveShowUtil.liveScreenPercent, LiveShowUtil.halfScreen);
        }
    }

    /**
     * Counts only failures reported by a LiveShowWebView while a live view is alive and whose URL
     * passes UrlParamUtils.isValidUrl. Of those, host-lookup, connect, timeout and
     * proxy-authentication errors show the error layout, except a host-lookup failure for the
     * bridge-loaded URL. Other codes are ignored.
     */
    public static void onMainFrameError(WebView view, int errorCode, String description, String failingUrl) {
        if (liveShowViewRef != null && view instanceof LiveShowWebView) {
            if (liveShowViewRef.get() == null) {
                return;
            }

            if (!UrlParamUtils.isValidUrl(failingUrl)) {
                return;
            }

            if ((errorCode == WebViewClient.ERROR_HOST_LOOKUP && !"https://__bridge_loaded__/".equals(failingUrl))
                    || errorCode == WebViewClient.ERROR_CONNECT
                    || errorCode == WebViewClient.ERROR_TIMEOUT
                    || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
                LiveShowView liveShowView = (LiveShowView) liveShowViewRef.get();
                liveShowView.showErrorLayout();
            }

        }
    }

    /**
     * Same filter as onMainFrameError, for the request-based callback. Below API 23 (M), where
     * WebResourceError.getErrorCode is unavailable, nothing is read and no error layout is shown.
     */
    public static void onRequestError(WebView view, WebResourceRequest request,
                                      WebResourceError error) {
        if (liveShowViewRef != null && view instanceof LiveShowWebView) {
            if (liveShowViewRef.get() == null) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int errorCode = error.getErrorCode();
                String failingUrl = request.getUrl().toString();
                if (!UrlParamUtils.isValidUrl(failingUrl)) {
                    return;
                }

                if ((errorCode == WebViewClient.ERROR_HOST_LOOKUP && !"https://__bridge_loaded__/".equals(failingUrl))
                        || errorCode == WebViewClient.ERROR_CONNECT
                        || errorCode == WebViewClient.ERROR_TIMEOUT
                        || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
                    LiveShowView liveShowView = (LiveShowView) liveShowViewRef.get();
                    liveShowView.showErrorLayout();
                }
            }

        }
    }

    /**
     * Background color saved from a ColorDrawable before the WebView is made transparent. It stays
     * 0 until such a background has been seen.
     */
    static int webViewBackgroundColor;

    /**
     * 设置webview的背景色
     *
     * @param isTransparent true透明背景色    false恢复透明之前保存的背景色
     */
    public static void setWebViewTransparent(boolean isTransparent) {
        // Restoring is skipped while the saved color is 0. A background that is not a
        // ColorDrawable is not recorded, so the color saved earlier stays in use.
        if (liveShowViewRef == null) return;

        LiveShowView liveShowView = (LiveShowView) liveShowViewRef.get();
        if (liveShowView == null) return;

        // The WebView is looked up by resource id inside the live view, not taken from a stored
        // field.
        WebView webView = (WebView) liveShowView.findViewById(ResourceUtils2.getId(getAppContext(), "gamewebviewdiy"));

        if (isTransparent) {
            Drawable background = webView.getBackground();
            if (background instanceof ColorDrawable) {
                webViewBackgroundColor = ((ColorDrawable) background).getColor();
            }

            webView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            if (webViewBackgroundColor != 0) {
                webView.setBackgroundColor(webViewBackgroundColor);
            }
        }
    }

    /**
     * Passes true so liveConfig is forgotten too, and reopening the same URL builds a new view
     * instead of reusing the old one.
     */
    public static void closeLive() {
        closeLiveShowView(true);
    }

    /**
     * In mode 2, hidden pauses the VOD player and showing resumes it. The mute state follows
     * hidden only while a live view exists.
     */
    public static void updateVideoState(boolean hidden) {
        if (addMode == 2) {
            if (hidden) {
                PlayerController.getInstance().pauseVodPlayer();
            } else {
                PlayerController.getInstance().resumeVodPlayer();
            }
        }

        if (liveShowViewRef != null && liveShowViewRef.get() != null) {
            PlayerController.getInstance().setMute(hidden);
        }
    }

    /**
     * Shared by open, show and exit. In mode 2 the VOD player is shown or hidden together with the
     * live view, and then the view's own visibility is set.
     */
    private static void setLiveVisibleInternal(boolean visible) {
        if (addMode == 2) {
            if (visible) {
                PlayerController.getInstance().showVodPlayer();
            } else {
                PlayerController.getInstance().hideVodPlayer();
            }
        }

        setLiveShowVisible(visible);
    }

    public static void setLiveShowVisible(boolean visible) {
        if (liveShowViewRef != null && liveShowViewRef.get() != null) {
            LiveShowView liveShowView = (LiveShowView) liveShowViewRef.get();
            liveShowView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unlike exitLiveShowView, sends no backLive event and calls resumeLivePlayer(true) after
     * hiding. The VOD player is hidden only in mode 2.
     */
    public static void hideLiveShowView() {
        if (addMode == 2) {
            PlayerController.getInstance().hideVodPlayer();
        }

        if (liveShowViewRef != null) {
            LiveShowView liveShowView = (LiveShowView) liveShowViewRef.get();
            if (liveShowView != null) {
                liveShowView.setVisibility(View.GONE);
                PlayerController.getInstance().resumeLivePlayer(true);
            }
        }
    }

    /**
     * The page receives backLive with flag "true" even when no view exists.
     * resumeLivePlayer(false) runs only when a view is present.
     */
    public static void showLiveShowView() {
        setLiveVisibleInternal(true);

        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("flag", "true");
        ActivitySDK.getInstance().nativeToJsUseJSON("backLive", dataMap);

        if (liveShowViewRef != null) {
            LiveShowView liveShowView = (LiveShowView) liveShowViewRef.get();
            if (liveShowView != null) {
                liveShowView.setVisibility(View.VISIBLE);
                PlayerController.getInstance().resumeLivePlayer(false);
            }
        }
    }

    /**
     * isFix true suppresses the backLive "false" event and is passed on to setLivePaused.
     * Otherwise the page is notified and the live player is marked with false.
     */
    public static void exitLiveShowView(boolean isFix) {
        setLiveVisibleInternal(false);

        if (!isFix) {
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("flag", "false");
            ActivitySDK.getInstance().nativeToJsUseJSON("backLive", dataMap);
        }

        if (liveShowViewRef != null) {
            LiveShowView liveShowView = (LiveShowView) liveShowViewRef.get();
            if (liveShowView != null) {
                liveShowView.setVisibility(View.GONE);
                PlayerController.getInstance().setLivePaused(isFix);
            }
        }
    }

    /**
     * Returns the top offset that vertically centers the player in the container, or -1 when no
     * player height can be found. The container height is its measured height once laid out, else
     * the screen height. The player height comes from the live view, or from a view found again
     * inside containerView, or from a screen-fitting 16:9 box.
     */
    public static int getLiveShowTopMargin() {
        int containerViewHeight = -1;

        if (containerView != null && containerView.getMeasuredHeight() > 0) {
            Logger.d("addVideo mContainerView.getMeasuredHeight() = " + containerView.getMeasuredHeight());
            containerViewHeight = containerView.getMeasuredHeight();
        } else {
            // 默认容器高度取屏幕高度
            containerViewHeight = ScreenUtils.getScreenHeight(SdkConfig.getInstance().getContext());
        }

        int liveShowViewHeight = -1;
        if (liveShowViewRef != null && liveShowViewRef.get() != null) {
            LiveShowView liveShowView = (LiveShowView) liveShowViewRef.get();
            liveShowViewHeight = liveShowView.getLiveShowWebViewHeight();
        } else {
            if (containerView != null) {
                // Reassigns the shared reference so later calls see the found view. If the lookup
                // finds nothing, the reference wraps null and the next call searches again.
                liveShowViewRef = new WeakReference((LiveShowView) containerView.findViewById(ResourceUtils2.getId(getAppContext(), "gamediyview")));
                if (liveShowViewRef.get() != null) {
                    liveShowViewHeight = ((LiveShowView) liveShowViewRef.get()).getLiveShowWebViewHeight();
                }
            } else if (liveConfig != null) {
                // Example: on a 1080x2340 screen, min(1080/16 = 67.5, 2340/9 = 260) = 67.5, times
                // 9 is 607.5, and at playerScreenPercent 80 the height is 486. With a container
                // height of 2340, the method returns (2340 - 486) / 2 = 927.
                liveShowViewHeight = (int) (Math.min(ScreenUtils.getScreenWidth(SdkConfig.getInstance().getContext()) / 16f, ScreenUtils.getScreenHeight(SdkConfig.getInstance().getContext()) / 9f) * 9f * liveConfig.playerScreenPercent / 100f);
            }
        }

        if (liveShowViewHeight <= 0) {
            return -1;
        }

        return (containerViewHeight - liveShowViewHeight) / 2;
    }

    /**
     * Horizontal counterpart of getLiveShowTopMargin: the same sources for width, -1 when no width
     * is found, otherwise the centered left offset.
     */
    public static int getLiveShowLeftMargin() {
        int containerViewWidth = -1;

        if (containerView != null && containerView.getMeasuredWidth() > 0) {
            Logger.d("addVideo mContainerView.getMeasuredWidth() = " + containerView.getMeasuredWidth());
            containerViewWidth = containerView.getMeasuredWidth();
        } else {
            // 默认容器宽度取屏幕宽度
            containerViewWidth = ScreenUtils.getScreenWidth(SdkConfig.getInstance().getContext());
        }

        int liveShowViewWidth = -1;
        if (liveShowViewRef != null && liveShowViewRef.get() != null) {
            LiveShowView liveShowView = (LiveShowView) liveShowViewRef.get();
            liveShowViewWidth = liveShowView.getLiveShowWebViewWidth();
        } else {
            if (containerView != null) {
                liveShowViewRef = new WeakReference((LiveShowView) containerView.findViewById(ResourceUtils2.getId(getAppContext(), "gamediyview")));
                if (liveShowViewRef.get() != null) {
                    liveShowViewWidth = ((LiveShowView) liveShowViewRef.get()).getLiveShowWebViewWidth();
                }
            } else if (liveConfig != null) {
                // Example: on a 1080x2340 screen, 67.5 * 16 = 1080, and at 80 percent the width is
                // 864. With a container width of 1080, the method returns (1080 - 864) / 2 = 108.
                liveShowViewWidth = (int) (Math.min(ScreenUtils.getScreenWidth(SdkConfig.getInstance().getContext()) / 16f, ScreenUtils.getScreenHeight(SdkConfig.getInstance().getContext()) / 9f) * 16f * liveConfig.playerScreenPercent / 100f);
            }
        }

        if (liveShowViewWidth <= 0) {
            return -1;
        }

        return (containerViewWidth - liveShowViewWidth) / 2;
    }

    /**
     * Validates the activity, config and liveUrl. When the URL matches the current config, it
     * reuses the live view (the stored one, or one found in the Activity by id), resends layout
     * info only if the half-screen flag changed, and stops early while the float window is open.
     * Otherwise it inflates a new layout, tears down the previous view, and attaches the new one.
     */
    public static void openLiveShowView(final Activity context, LiveInnerConfig config) {
        if (context == null || config == null) {
            Logger.e("Activity or config cannot be null!");
            return;
        }

        if (TextUtils.isEmpty(config.liveUrl)) {
            Logger.e("method openLiveShowView  necessary param cannot be null");
            return;
        }

        // 打开相同地址的直播，如果之前的全屏或半屏设置不一致，只需要更新直播播放器的界面即可
        if (liveConfig != null && TextUtils.equals(liveConfig.liveUrl, config.liveUrl)) {
            if (liveShowViewRef != null && liveShowViewRef.get() != null) {
                Logger.d("LIVE_SHOW_VIEW exist.");
                if (liveConfig.halfScreen != config.halfScreen) {
                    LiveShowView liveShowView = (LiveShowView) liveShowViewRef.get();
                    liveShowView.OnUpdateInfo(config.getLiveUrl(), liveScreenPercent, config.halfScreen, false, false);
                }

                liveConfig = config;
                halfScreen = config.halfScreen;
                if (PlayerController.getInstance().isFloatWindow()) { // 悬浮窗未关闭的情况下，不重新打开webview
                    return;
                }

                showLiveShowView();
                setLiveVisibleInternal(true);
                return;
            } else {
                // This local shadows the static containerView, so that field is not updated here.
                // If no view is found, control falls through to a fresh inflate.
                View containerView = context.findViewById(ResourceUtils2.getId(getAppContext(), "gamediyview"));
                if (containerView != null) {
                    Logger.d("find view gamediyview.");
                    liveShowViewRef = new WeakReference((LiveShowView) containerView);
                    if (liveConfig.halfScreen != config.halfScreen) {
                        LiveShowView liveShowView = (LiveShowView) liveShowViewRef.get();
                        liveShowView.OnUpdateInfo(config.getLiveUrl(), liveScreenPercent, config.halfScreen, false, false);
                    }

                    liveConfig = config;
                    halfScreen = config.halfScreen;
                    if (PlayerController.getInstance().isFloatWindow()) { // 悬浮窗未关闭的情况下，不重新打开webview
                        return;
                    }

                    showLiveShowView();
                    setLiveVisibleInternal(true);
                    return;
                }
            }
        }

        // Reached for a new URL, or for the same URL when no existing view could be located.
        liveConfig = config;
        if (config.playerScreenPercent != 0) {
            liveScreenPercent = config.playerScreenPercent;
        }
        halfScreen = config.halfScreen;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflated with no parent so addContentView can later attach it at full size.
            containerView = inflater.inflate(ResourceUtils2.getLayoutId(getAppContext(), "wp_act_layout_video_live_web"), null);
            if (null != containerView) {
                // Must run before the reference is replaced, because it tears down whatever
                // liveShowViewRef points at and releases the player. Passing false keeps the
                // liveConfig stored just above.
                closeLiveShowView(false);

                liveShowViewRef = new WeakReference((LiveShowView) containerView.findViewById(ResourceUtils2.getId(getAppContext(), "gamediyview")));
                if (liveShowViewRef.get() != null) {
                    ((LiveShowView) liveShowViewRef.get()).OnUpdateInfo(config.getLiveUrl(), liveScreenPercent, config.halfScreen, false);

                    // The web view id is read from the registry only when this posted runnable
                    // runs. It is skipped if the view reference has been cleared by then.
                    containerView.post(new Runnable() {
                        @Override
                        public void run() {
                            LiveShowView liveShowView = getLiveShowView();
                            if (liveShowView == null) {
                                return;
                            }
                            liveWebViewId = WebViewRegistry.getInstance().getWebViewId(liveShowView.getLiveWebView());
                            Logger.d("openLiveShowView mLiveWebViewId = " + liveWebViewId);
                        }
                    });

                    // Visibility and the VOD player state are set before the container is added to
                    // the Activity content.
                    setLiveVisibleInternal(true);

                    context.addContentView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }

        Logger.d("openLiveShowView end.");
    }

    /**
     * Order: close the web view through ActivitySDK and the view itself, detach it from its
     * parent, then drop the reference. After that the bridge for the stored id is closed, the id
     * is reset and the player released, even when no view existed. finishFloat true also clears
     * liveConfig.
     */
    private static void closeLiveShowView(boolean finishFloat) {
        if (liveShowViewRef != null) {
            LiveShowView liveShowView = (LiveShowView) liveShowViewRef.get();
            if (liveShowView != null) {
                Logger.d("closeLiveShowView. liveShowView = " + liveShowView);
                ActivitySDK.getInstance().closeUniWebView(liveShowView.getLiveWebView());
                liveShowView.closeWeb();

                ViewGroup parent = (ViewGroup) liveShowView.getParent();
                parent.removeView(liveShowView);

                liveShowViewRef.clear();
                liveShowViewRef = null;
            }
        }

        Logger.d("closeLiveShowView mLiveWebViewId = " + liveWebViewId);
        WebViewBridgeManager.getInstance().close(liveWebViewId);
        liveWebViewId = "";

        PlayerController.getInstance().release();

        if (finishFloat) {
            liveConfig = null;
        }

        Logger.d("closeLiveShowView end. LIVE_SHOW_VIEW = " + liveShowViewRef);
    }

    /**
     * Returns null when no view was stored or it has been collected.
     */
    public static LiveShowView getLiveShowView() {
        if (liveShowViewRef == null || liveShowViewRef.get() == null) {
            return null;
        }

        return (LiveShowView) liveShowViewRef.get();
    }

    /**
     * Only status codes of 400 and above show the error layout, and only for a valid URL. For
     * example, 404 / 100 = 4 passes, while a 3xx code such as 304 gives 3 and is just logged.
     */
    public static void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (liveShowViewRef != null && view instanceof LiveShowWebView) {
            if (liveShowViewRef.get() == null) {
                return;
            }
            final int statusCode = errorResponse.getStatusCode();
            Logger.e("LiveShowUtil onReceivedHttpError statusCode == " + statusCode);
            if (statusCode / 100 > 3) {
                String failingUrl = request.getUrl().toString();
                Logger.e("LiveShowUtil onReceivedHttpError url = " + failingUrl);
                if (!UrlParamUtils.isValidUrl(failingUrl)) {
                    return;
                }
                LiveShowView liveShowView = (LiveShowView) liveShowViewRef.get();
                liveShowView.showErrorLayout();
            }
        }
    }

    /**
     * A non-null video with a non-zero index and a known container is appended as the last child
     * of actPlayerContainerLayout, and mode 2 is set even if that layout is missing. Otherwise the
     * video goes to position 0 of the live view only when index is 0. Mode 1 is set whenever the
     * reference exists, even if nothing was added.
     */
    public static void addVideo(View video, int index) {
        Logger.d("addVideo video = " + video + ", index = " + index + ", mContainerView = " + containerView);
        if (null != video && 0 != index && null != containerView) {
            RelativeLayout relativeLayout = (RelativeLayout) containerView.findViewById(ResourceUtils2.getId(getAppContext(), "actPlayerContainerLayout"));
            Logger.d("addVideo relativeLayout = " + relativeLayout);
            if (relativeLayout != null) {
                relativeLayout.addView(video, relativeLayout.getChildCount());
            }
            addMode = 2;
        } else {
            if (liveShowViewRef == null) {
                return;
            }
            ViewGroup viewGroup = (ViewGroup) liveShowViewRef.get();
            if (viewGroup != null) {
                if (index == 0) {
                    viewGroup.addView(video, index);
                }
            }
            addMode = 1;
        }
    }

    /**
     * Context from SdkConfig, used for every resource id lookup and screen size query in this
     * class.
     */
    public static Context getAppContext() {
        return SdkConfig.getInstance().getContext();
    }
}
