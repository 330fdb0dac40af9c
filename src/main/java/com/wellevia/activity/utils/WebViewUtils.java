/*
 * Static helpers used while hosting the SDK's WebViews. They convert a non-negative dip value to
 * pixels, append tab-separated SDK and app details to a string, and decide from WebViewRegistry
 * whether a new open request is dropped. They also map text actions onto a WebActivityDelegate and
 * tell the host's JS action listener about page completion through three JSON messages sent in a
 * fixed order.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.WebActivityDelegate;
import com.wellevia.activity.biz.ActivityOptions;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.js.WebViewRegistry;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.open.sub.ConfigAPI;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewUtils {

    /**
     * Any negative input returns -1 without conversion. Zero and positive values are converted
     * from dip to pixels by ScreenManager.
     */
    public static int resolveInstanceId(Context context, int value) {
        if (value < 0) {
            return -1;
        }
        return ScreenManager.getInstance().dipToPx(context, value);
    }

    public static void onWebViewReady(WebView webView) {
    }

    public static String appendSdkInfo(Activity activity, String url) {
        // The input must not be null, because the StringBuilder constructor rejects null. Each
        // segment is a tab followed by key/value, for example "X" becomes
        // "X\tsdkname/activitysdk\tsdkversion/…\tos/…", then appversion, packagename and
        // osversion.
        StringBuilder sb = new StringBuilder(url);
        sb.append("\tsdkname/activitysdk\tsdkversion/1.43.10\tos/").append(ConfigAPI.getInstance().getOSTypeNum())
                .append("\tappversion/").append(DeviceInfoUtils2.getAppVersionName(activity))
                .append("\tpackagename/").append(DeviceInfoUtils2.getPackageName(activity))
                .append("\tosversion/").append(DeviceInfoUtils2.getOsVersion());
        return sb.toString();
    }

    public static boolean hasOpenedWebView(String url, Map jsonParams) {
        //打开过webview，并且当前这次打开的mulitpleWebview不为true，就过滤这个请求不处理
        if (!TextUtils.isEmpty(WebViewRegistry.getInstance().getActWebViewId())
                && !ActivityOptions.isMultipleWebview(jsonParams)) {

            // Everything up to the return only logs the registered WebViews. Entries whose weak
            // reference is null or cleared are skipped, and none of them changes the result.
            Logger.d("showUrl current webview size = "+WebViewRegistry.getInstance().getWebViewMap().size());
            Map<String, WeakReference<WebView>> webviewMap = WebViewRegistry.getInstance().getWebViewMap();
            for (Map.Entry<String, WeakReference<WebView>> entry: webviewMap.entrySet()) {
                Logger.d("showUrl current webviewid  = "+entry.getKey());
                if(entry.getValue() != null){
                    Logger.d("showUrl current getValue()  = "+entry.getValue());
                    if(entry.getValue().get() != null){
                        WebView webView = entry.getValue().get();
                        Logger.d("showUrl current getValue() webview  = "+webView + ", url = "+webView.getUrl());
                    }
                }
            }

            Logger.d("showUrl url = " + url + ", can't open multiple webView.");
            return true;
        }
        return false;
    }

    public static void executeWebViewAction(WebActivityDelegate delegate, String action) {
        // Matching ignores case, so "Show" and "SHOW" both show the view. The action must not be
        // null, and an unrecognised action does nothing.
        String actionLowCase = action.toLowerCase();
        Logger.d("executeWebViewAction actionLowCase = "+actionLowCase);
        if(TextUtils.equals(actionLowCase, "show")) {
            delegate.showWebView();
        }
        else if(TextUtils.equals(actionLowCase, "hide")) {
            delegate.hideWebView();
        }
        else if(TextUtils.equals(actionLowCase, "back")) {
            // The back, forward and reload actions act on the delegate's current WebView. The
            // browser action calls onOutBrower on the browser wrapper.
            delegate.getBrower().getWebView().goBack();
        }
        else if(TextUtils.equals(actionLowCase, "forward")) {
            delegate.getBrower().getWebView().goForward();
        }
        else if(TextUtils.equals(actionLowCase, "reload")) {
            delegate.getBrower().getWebView().reload();
        }
        else if(TextUtils.equals(actionLowCase, "browser")) {
            delegate.getBrower().onOutBrower();
        }
        else if(TextUtils.equals(actionLowCase, "close")) {
            delegate.close();
        }
    }

    public static void notifyPageFinished(final ActivityConfig config, final String url, final String webviewId, final boolean webviewCanGoBack, final boolean webviewCanGoForward) {
        // Without a config or a registered listener no message is sent at all.
        if(config == null || config.mOnJsActionListener == null){
            return;
        }

        // Every message below shares this callback, which ignores any result the listener returns.
        ResultCallBack resultCallBack = new ResultCallBack() {
            @Override
            public void onResult(String s) {

            }

            @Override
            public void onResultMap(HashMap hashMap) {

            }
        };

        Logger.d("onPageFinished mOnJsActionListener onJsAction");
        JSONObject funcjson = new JSONObject();
        try {
            funcjson.put("funcname", "custom");
            funcjson.put("type", "webviewLoadFinished");
        } catch (JSONException e) {
        }
        // First message: a load-finished notice of type custom with no data.
        config.mOnJsActionListener.onJsAction(funcjson.toString(), resultCallBack);

        funcjson = new JSONObject();
        JSONObject dataJson = new JSONObject();
        try {
            funcjson.put("funcname", "custom");
            funcjson.put("type", "webviewUrlChange");
            // With org.json, a null url or webviewId leaves that key out of data instead of
            // storing a null.
            dataJson.put("url", url);
            dataJson.put("webviewId", webviewId);
            funcjson.put("data", dataJson);
        } catch (JSONException e) {
        }
        // Second message: the URL change, carrying the page URL and the WebView id.
        config.mOnJsActionListener.onJsAction(funcjson.toString(), resultCallBack);

        funcjson = new JSONObject();
        dataJson = new JSONObject();
        try {
            funcjson.put("funcname", "custom");
            funcjson.put("type", "webviewStatusChange");
            dataJson.put("webviewId", webviewId);
            dataJson.put("webviewCanGoBack", webviewCanGoBack);
            dataJson.put("webviewCanGoForward", webviewCanGoForward);
            funcjson.put("data", dataJson);
        } catch (JSONException e) {
        }
        // Third message: the history state, so the host learns whether back and forward navigation
        // is possible.
        config.mOnJsActionListener.onJsAction(funcjson.toString(), resultCallBack);
    }
}
