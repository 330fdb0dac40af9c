/*
 * Keeps one BaseWebViewBridge per WebView, keyed by the id that WebViewRegistry assigns to that
 * view, and routes WebView client callbacks and native-to-JS messages to the matching bridge. init
 * registers the view with the registry, builds the bridge and stores it. Every later callback asks
 * the registry for the view's id and looks the bridge up by that id. close and release remove the
 * entry from both the map and the registry. Messages sent without a WebView fall back first to a
 * "webViewId" field inside the JSON payload, then to the registry's current WebView. All callers
 * share one instance, so they share the same map.
 */
package com.wellevia.activity.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.WebActivityDelegate;
import com.wellevia.activity.js.JsActionProxy;
import com.wellevia.activity.js.WebViewRegistry;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class WebViewBridgeManager {
    /**
     * Keyed by the id WebViewRegistry returns for a view. Every lookup below finds a bridge only
     * if init stored one under that same id.
     */
    private volatile HashMap<String, BaseWebViewBridge> mWebViewBridge = new HashMap<>();

    private WebViewBridgeManager() {
    }

    public static WebViewBridgeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Removes the bridge, closes it and drops the id from the registry. A null or empty id does
     * nothing at all, not even the registry removal.
     */
    public void close(String webViewId) {
        Logger.d("WebViewBridgeManager close webViewId = " + webViewId);
        if (!TextUtils.isEmpty(webViewId)) {
            BaseWebViewBridge baseWebViewBridge = mWebViewBridge.remove(webViewId);
            if (baseWebViewBridge != null) {
                baseWebViewBridge.close();
            }
            WebViewRegistry.getInstance().removeWebViewById(webViewId);
        }
    }

    /**
     * Passes on whatever dispatchJsAction returns. An empty id or a missing bridge also gives
     * false, so a caller cannot tell "no bridge" apart from a declined action.
     */
    public boolean executeWebViewAction(String webViewId, String actionName) {
        if (!TextUtils.isEmpty(webViewId)) {
            BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(webViewId);
            if (baseWebViewBridge != null) {
                return baseWebViewBridge.dispatchJsAction(actionName);
            }
        }
        return false;
    }

    /**
     * Returns the bridge's currentUrl. The result is an empty string, never null from this method
     * itself, when the id is empty or unknown.
     */
    public String getLoadUrl(String webViewId) {
        if (!TextUtils.isEmpty(webViewId)) {
            BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(webViewId);
            if (baseWebViewBridge != null) {
                return baseWebViewBridge.currentUrl;
            }
        }
        return "";
    }

    /**
     * 初始化WebView
     */
    @Deprecated
    public void init(WebView webView, ActivityConfig activityConfig, WebActivityDelegate container) {
        if (webView == null) {
            Logger.e("WebViewBridgeManager webView is null. ");
            return;
        }
        // A null container marks a game page. It gets the name "unityweb" and an empty id, which
        // leaves the registry to choose the id. Otherwise the name is "sdkweb" and the container
        // supplies the id.
        boolean isGame = false;
        if (container == null) {
            isGame = true;
        }

        String undefinedWebViewId = "";
        String webViewName;
        if (isGame) {
            webViewName = "unityweb";
        } else {
            webViewName = "sdkweb";
            undefinedWebViewId = container.getWebViewId();
        }

        JsActionProxy jsActionProxy = new JsActionProxy(webView.getContext(), container);

        //添加WebView
        WebViewRegistry.getInstance().addWebView(webView, isGame, undefinedWebViewId);

        // The view is already in the registry at this point, which the id lookup two lines below
        // depends on.
        BaseWebViewBridge baseWebViewBridge = new BaseWebViewBridge(jsActionProxy, webViewName);
        baseWebViewBridge.init(webView, activityConfig);
        // The map key is read back from the registry rather than taken from undefinedWebViewId,
        // because in the game case that variable is empty and only the registry holds the final
        // id.
        String webViewIdFinal = WebViewRegistry.getInstance().getWebViewId(webView);
        Logger.d("WebViewBridgeManager init container = " + container + ", webViewBridge = " + baseWebViewBridge +
                ", webViewIdFinal = " + webViewIdFinal);
        // A second init for the same id overwrites the earlier map entry.
        mWebViewBridge.put(webViewIdFinal, baseWebViewBridge);
    }

    /**
     * Native向JS通讯数据
     */
    public void nativeToJs(String data) {
        // A null WebView sends routing straight to the payload-id and current-WebView fallback.
        nativeToJsWithWebView(data, null);
    }

    public void nativeToJs(String data, ActivitySDK.OnJsResponseListener onJsResponseListener) {
        nativeToJsWithWebView(data, null, onJsResponseListener);
    }

    /**
     * Native向JS通讯数据
     */
    public void nativeToJsWithWebView(String data, WebView webView) {

        // The view's own bridge wins when it exists. The fallback runs only when the view is null
        // or has no bridge.
        if (webView != null) {
            String webViewId = WebViewRegistry.getInstance().getWebViewId(webView);
            BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(webViewId);
            if (baseWebViewBridge != null) {
                baseWebViewBridge.sendToJs(data);
                return;
            }
        }

        String webViewId = "";
        // If data is not a JSON object, the parse exception is swallowed and the id stays empty.
        // For example, {"webViewId":"w1"} goes to bridge w1, while plain text or JSON without that
        // field goes to the current WebView's bridge.
        try {
            JSONObject jsonData = new JSONObject(data);
            webViewId = jsonData.optString("webViewId");
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(webViewId)) {
            webViewId = WebViewRegistry.getInstance().getCurrentWebViewId();
        }

        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(webViewId);
        // If no bridge matches, the message is dropped without any log or error.
        if (baseWebViewBridge != null) {
            baseWebViewBridge.sendToJs(data);
        }
    }

    /**
     * Native向JS通讯数据
     */
    public void nativeToJsWithWebView(String data, WebView webView, ActivitySDK.OnJsResponseListener onJsResponseListener) {

        // Routing is the same as in the two-argument version. If no bridge matches, the listener
        // is never handed on and so is never called.
        if (webView != null) {
            String webViewId = WebViewRegistry.getInstance().getWebViewId(webView);
            BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(webViewId);
            if (baseWebViewBridge != null) {
                baseWebViewBridge.sendToJsWithResponse(data, onJsResponseListener);
                return;
            }
        }

        String webViewId = "";
        try {
            JSONObject jsonData = new JSONObject(data);
            webViewId = jsonData.optString("webViewId");
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(webViewId)) {
            webViewId = WebViewRegistry.getInstance().getCurrentWebViewId();
        }

        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(webViewId);
        if (baseWebViewBridge != null) {
            baseWebViewBridge.sendToJsWithResponse(data, onJsResponseListener);
        }
    }

    /**
     * No fallback here: a null or unknown id simply drops the message.
     */
    public void nativeToJsWithWebViewId(String data, String webViewId) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(webViewId);
        if (baseWebViewBridge != null) {
            baseWebViewBridge.sendToJs(data);
        }
    }

    /**
     * 活动界面WebView原生调用
     */
    public void onActivityResult(WebView webView, int requestCode, int resultCode, Intent data) {
        // Forwarded only when the view's registry id maps to a bridge; otherwise the result is
        // ignored.
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(webView));
        if (baseWebViewBridge != null) {
            baseWebViewBridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPageFinished(WebView view, String url) {
        // Page events reach the bridge only for views that went through init.
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(view));
        Logger.d("WebViewBridgeManager onPageFinished = " + baseWebViewBridge);
        if (baseWebViewBridge != null) {
            baseWebViewBridge.onPageFinished(view, url);
        }
    }

    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(webView));
        Logger.d("WebViewBridgeManager onPageStarted = " + baseWebViewBridge + ", view = " + webView);
        if (baseWebViewBridge != null) {
            baseWebViewBridge.onPageStarted(webView, url, favicon);
        }
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(view));
        Logger.d("WebViewBridgeManager onReceivedError = " + baseWebViewBridge);
        if (baseWebViewBridge != null) {
            baseWebViewBridge.onReceivedError(view, request, error);
        }
    }

    /**
     * 断开Activity与WebView消息通道；
     */
    public void release(WebView webView) {
        // The bridge is removed before the view leaves the registry, because the id lookup needs
        // the registry entry to still exist. This path calls dispose, whereas close(String) calls
        // close.
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.remove(WebViewRegistry.getInstance().getWebViewId(webView));
        if (baseWebViewBridge != null) {
            baseWebViewBridge.dispose();
        }
        Logger.d("WebViewBridgeManager release baseWebviewBridge = " + baseWebViewBridge);

        WebViewRegistry.getInstance().removeWebView(webView);
    }

    /**
     * Has no effect if it is called before init has registered the view.
     */
    public void setOnLoadListener(WebView webView, BaseWebViewBridge.PageEventListener pageListener) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(webView));
        if (baseWebViewBridge != null) {
            baseWebViewBridge.setPageListener(pageListener);
        }
    }

    /**
     * The result is the bridge's isFontResource answer, and false when the view has no bridge.
     */
    public boolean shouldInterceptRequest(WebView view, String url) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(view));
        Logger.d("WebViewBridgeManager shouldInterceptRequest = " + baseWebViewBridge);
        if (baseWebViewBridge != null) {
            return baseWebViewBridge.isFontResource(view, url);
        }
        return false;
    }

    /**
     * The request-based overload delegates to overrideRequestUrl. The String overload below
     * delegates to overrideUrlLoading.
     */
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(view));
        Logger.d("WebViewBridgeManager shouldOverrideUrlLoading = " + baseWebViewBridge);
        if (baseWebViewBridge != null) {
            return baseWebViewBridge.overrideRequestUrl(view, request);
        }
        return false;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(WebViewRegistry.getInstance().getWebViewId(view));
        Logger.d("WebViewBridgeManager shouldOverrideUrlLoading = " + baseWebViewBridge);
        if (baseWebViewBridge != null) {
            return baseWebViewBridge.overrideUrlLoading(view, url);
        }
        return false;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates the single instance exactly once.
     */
    private static abstract class InstanceHolder {
        private static final WebViewBridgeManager INSTANCE = new WebViewBridgeManager();
    }
}
