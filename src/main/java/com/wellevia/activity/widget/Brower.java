package com.wellevia.activity.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.manager.ActivityStringRes;
import com.wellevia.activity.manager.PermissionRequester;
import com.wellevia.activity.models.BarStyleConfig;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.FairyHttpEngine;
import com.wellevia.activity.offline.DownloadZipManager;
import com.wellevia.activity.offline.NewOfflineManager;
import com.wellevia.activity.utils.Base64Utils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UrlParamUtils;
import com.wellevia.permission.newapi.PermissionUtil;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Brower extends AbstractBrower {

    /**
     * Base64-encoded style payloads. configBarStyle URL-decodes and then Base64-decodes them into
     * a BarStyleConfig, so they must stay valid Base64 JSON.
     */
    private static final String BAR_HIDE = "eyJiYXJTdGF0ZSI6IjAifQ==";
    /**
     * Query-parameter name for the bar style. Its value may be a Base64 payload or one of the
     * digits "0", "1" or "2" that configBarStyle maps to the constants above.
     */
    private static final String BAR_STYLE = "barStyle";
    private static final String BAR_CLOSE = "eyJiYXJTdGF0ZSI6IjEiLCJyZWZyZXNoU3RhdGUiOiIwIiwiYnJvd3NlclN0YXRlIjoiMCIsImJhY2tTdGF0ZSI6IjAiLCJmb3J3YXJkU3RhdGUiOiIwIn0=";
    private static final String BAR_NAV_CLOSE = "eyJiYXJTdGF0ZSI6IjEiLCJyZWZyZXNoU3RhdGUiOiIwIiwiYnJvd3NlclN0YXRlIjoiMCIsImJhY2tTdGF0ZSI6IjEiLCJmb3J3YXJkU3RhdGUiOiIxIn0=";
    /**
     * Query-parameter name for a style that refreshNavBar reapplies to later pages whose URLs
     * carry no style of their own.
     */
    private static final String EXTERNAL_BAR_STYLE = "externalBarStyle";
    private static final int FILE_CHOOSER_REQUEST_CODE = 10002; // 10000/10001 are the page image picker's
    /**
     * Numeric styles. The host can set one through setBarStyle, or a URL can pass it as text;
     * either way it is mapped to BAR_HIDE, BAR_NAV_CLOSE or BAR_CLOSE.
     */
    private static final int NO_STYLE = 0;
    private static final int DEFAULT_STYLE = 1;
    private static final int ONLY_CLOSE_STYLE = 2;

    /**
     * File-chooser callbacks waiting for a picker result. uploadMessage is the single-Uri form and
     * uploadMessageAboveL the Uri-array form; each is answered once and then nulled so a later
     * request can be stored.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    private BrowerListener mOnBrowerListener;

    private String mUrl;

    /**
     * Set by any page-level load failure. It stops the delayed page-finished step from replacing
     * the error image, and is cleared on back, forward and reload.
     */
    private boolean isLoadException = false;

    /**
     * Style resolved from the URL passed to loadUrl. refreshNavBar reapplies it on each page start
     * unless an external style takes over.
     */
    private String mBarStyle;

    private String mExternalBarStyle;

    private boolean isSurvey;

    /**
     * Kept so clearHistory and loadUrl can reach it; it stays null until initFinish runs
     * setWebViewClient.
     */
    private ActWebViewClient mActWebViewClient;

    public Brower(Context context) {
        this(context, null);
    }

    public Brower(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public Brower(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears the WebView's history and also the client's own history, so back navigation in both
     * starts over.
     */
    public void clearHistory() {
        mWebView.clearView();
        if (mActWebViewClient != null){
            mActWebViewClient.clearHistory();
        }
        mWebView.clearHistory();
    }

    @Override
    void initFinish() {
        setWebViewClient();
        setWebChromeClient();
    }

    @Override
    public void loadUrl(String url) {
        // Loading about:blank clears mUrl and loads an empty URL. With mUrl empty, reload does
        // nothing.
        String pre = "about:blank";
        if (TextUtils.equals(pre, url)) {
            mUrl = "";
            super.loadUrl("");
            return;
        }

        // The style is parsed from the original URL, before game-user parameters are appended or
        // the URL is swapped for an offline file.
        if (!TextUtils.isEmpty(url)){
            parseBarStyle(url);
        }

        if (isSurvey) {
            url = checkGameUserInfo(url);
        }
        // mUrl keeps the full online URL including its query. If no offline copy is used, the else
        // branch below restores url from it, because the offline branch may have cut the query
        // off.
        mUrl = url;
        String realRoot = "";
        boolean isIntercept = false;
        if (NewOfflineManager.getInstance().isLoadTypeTwo(url)){
            String postfix= "";
            // The query is split off so the file lookup uses only the path. For
            // ".../a/index.html?x=1", postfix is "?x=1" and url becomes ".../a/index.html".
            if (url.contains("?")){
                int index = url.lastIndexOf("?");
                postfix = url.substring(index);
                url = url.substring(0, index);
            }
            Logger.d("loadUrl url =  " + url + ", postfix = " + postfix);

            DownloadZipManager zipManager = DownloadZipManager.getInstance();
            File fileDir = new File(zipManager.getZipDirPath(getContext(), url));
            boolean tempInter = false;
            String sourcePath = "";
            if (fileDir.exists() && fileDir.isDirectory()) {
                int rootIndex = url.lastIndexOf("/") + 1;
                realRoot = url.substring(0, rootIndex);
                sourcePath = url.substring(rootIndex);
                File realFile = new File(fileDir.getAbsolutePath() + File.separator + sourcePath);
                if (realFile.exists()){
                    tempInter = true;
                    url = "file://" + realFile.getAbsolutePath() + postfix;
                    Logger.d("loadUrl url =  " + url);
                }
            }
            isIntercept = tempInter;
        }

        if (isIntercept){
            mUrl = url;
        }else {
            url = mUrl;
        }

        boolean isNetOk = UrlParamUtils.isNetworkAvailable(getContext());

        Logger.d("url = " + url + ", isNetOk = " + isNetOk);
        // Passes the "intercept" query value, the online root and whether a local file is used to
        // the client before loading starts, so it has them for the requests that follow.
        if (mActWebViewClient != null) {
            mActWebViewClient.setIntercept(UrlParamUtils.getParam(url,
                                                           "intercept"), realRoot, url, isIntercept);
        }
        // With no network, nothing is loaded, even when a local file exists. The bar is hidden and
        // the error image is shown instead.
        if (isNetOk) {
            super.loadUrl(url);
        } else {
            setNavVisibility(false, -1);
            loadUrlException();
        }
    }

    /**
     * Marks the load as failed first, so the pending page-finished step does not call loadCorret,
     * then shows the error image.
     */
    public void loadUrlException() {
        isLoadException = true;
        super.showErrorImage(-1);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (uploadMessage == null) {
            return;
        }

        // A cancelled picker or a missing Intent gives null to the page, which ends its pending
        // file request. The callback is then nulled so it is answered only once.
        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
        if (uploadMessage != null) {
            Logger.d("onActivityResult result: " + result);
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }


    public void onActivityResultInternal(final int resultCode, final Intent data) {
        if (uploadMessageAboveL == null) {
            return;
        }

        // Stays null when the picker was cancelled, so the page gets null and its request ends.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();

            // A multi-select result arrives in ClipData. For three picked files, results holds
            // three Uris in pick order.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            // A single data string, when present, replaces any ClipData list with a one-element
            // array.
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
            if (results != null && results.length > 0) {
                Logger.d("onActivityResultInternal results: " + results[0]);
            } else {
                Logger.d("onActivityResultInternal results: null");
            }
        }

        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    public boolean onBack() {
        // Clears the failure flag so the page reached by going back can show its loaded state.
        isLoadException = false;
        return goBack();
    }

    public void onClose() {
        if (mOnBrowerListener != null) {
            mOnBrowerListener.onClosed();
        }
    }

    @Override
    public void onErrorClose() {
        onClose();
    }

    @Override
    public void onFront() {
        isLoadException = false;
        goForward();
    }

    @Override
    public void onNavClose() {
        onClose();
    }

    /**
     * Hands the WebView's current URL, not mUrl, to the listener for opening outside this view.
     */
    @Override
    public void onOutBrower() {
        if (mOnBrowerListener != null) {
            mOnBrowerListener.onOpenExternal(getCurrentUrl());
        }
    }

    /**
     * Runs after each page finishes. The 200 ms delay lets error callbacks for the same load set
     * isLoadException first; only if none did is the loaded state shown.
     */
    public void onPageFinished() {
        Logger.d("isLoadException = " + isLoadException);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLoadException) {
                    Brower.super.loadCorret();
                }
            }
        }, 200);
    }

    @Override
    public void onRefresh() {
        // Refresh and the error-screen reload both use the same posted reload.
        Logger.d("onRefresh: " + mUrl);
        reload();
    }

    @Override
    public void onReload() {
        Logger.d("onReload: " + mUrl);
        reload();
    }

    /**
     * Resolution order: the barStyle query value first; if that is empty, the host-set barStyle
     * field; if that is NO_STYLE, null, which configBarStyle turns into BAR_HIDE. The literal text
     * "null" counts as a bad parameter: it shows the error toast and hides the bar.
     */
    public void parseBarStyle(String url) {
        Logger.d("parseBarStyle url = " + url);
        mExternalBarStyle = UrlParamUtils.getParam(url, EXTERNAL_BAR_STYLE);
        Logger.d("mExternalBarStyle = " + mExternalBarStyle);
        String barStyle = UrlParamUtils.getParam(url, BAR_STYLE);
        Logger.d("barStyle = " + barStyle);

        if (TextUtils.isEmpty(barStyle)) {
            barStyle = getBarStyleFromConfig();
        }
        if ("null".equals(barStyle)) {
            showErrorParams();
            barStyle = BAR_HIDE;
        }
        mBarStyle = barStyle;
        configBarStyle(barStyle);
    }

    /**
     * Only stores the flag in isOfflineEnable; loadUrl's offline check asks NewOfflineManager
     * instead.
     */
    public void setOfflineEnable(boolean enable) {
        isOfflineEnable = enable;
    }

    public void setOnBrowerListener(BrowerListener listener) {
        mOnBrowerListener = listener;
    }

    /**
     * Callbacks to the host: background colour changes, close requests, opening a URL outside this
     * view, and launching a chooser Intent whose result must come back through the activity-result
     * methods.
     */
    public interface BrowerListener {
        void onBackgroundChanged(String color);

        void onClosed();

        void onOpenExternal(String url);

        void startChooser(Intent intentWrapper, int requestCode);
    }

    /**
     * Survey mode appends stored game-user parameters in loadUrl and stops refreshNavBar from
     * restyling the bar on later pages.
     */
    public void setSurvey(boolean survey) {
        isSurvey = survey;
    }

    /**
     * 设置网页背景
     */
    @Override
    public void setWebBackground(String color) {
        // The colour is applied here and then reported to the listener, so the host can match its
        // own background.
        super.setWebBackground(color);
        if (mOnBrowerListener != null) {
            mOnBrowerListener.onBackgroundChanged(color);
        }
    }

    /**
     * Default style used only when a URL has no barStyle parameter. It is read each time
     * parseBarStyle runs, so call this before loadUrl.
     */
    private int barStyle = NO_STYLE;

    public void setBarStyle(int style) {
        this.barStyle = style;
    }

    private boolean isOfflineEnable;

    /**
     * Asks for read and write storage permission first. If any permission is granted the picker
     * opens; if all are denied, the pending array callback gets null and is cleared so the page
     * can ask again. Without an Activity context no request is made.
     */
    private void Version5_OpenFile(final WebView webView,
                                   final ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            PermissionRequester.getInstance().requestReadAndWriteStorage(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> grantedPermissions, List<String> deniedPermissions, List<String> alwaysDenied) {
                    if (grantedPermissions != null && grantedPermissions.size() != 0) {
                        realOnShowFileChooser(webView, filePathCallback, null, fileChooserParams);
                    } else {
                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(null);
                            uploadMessageAboveL = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * Leaves the URL unchanged if it already has uid, roleid or serverid, if no game-user info is
     * stored, or if any of the keys uid, roleId or serviceId is missing. Otherwise it appends all
     * three, with the stored roleId sent as roleid and serviceId as serverid.
     */
    private String checkGameUserInfo(String url) {
        String uid = UrlParamUtils.getParam(url, "uid");
        String roleId = UrlParamUtils.getParam(url, "roleid");
        String serviceId = UrlParamUtils.getParam(url, "serverid");
        Logger.d("checkGameUserInfo uid=" + uid + ", roleId=" + roleId + ", serverId=" + serviceId + ", url = " + url);

        JSONObject gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfo(getContext());
        if (gameUserInfo == null) {
            Logger.e("checkGameUserInfo Not Set GameUserInfo.");
        } else {
            // 用户自填
            if (!TextUtils.isEmpty(uid) || !TextUtils.isEmpty(roleId) || !TextUtils.isEmpty(serviceId)) {
                Logger.e("checkGameUserInfo url has params. url=" + url);
            } else {
                // 自动设置
                Logger.d("checkGameUserInfo url don't have gameUserInfo");
                // 判断字段是否存在
                if (!gameUserInfo.has("uid") || !gameUserInfo.has("roleId") || !gameUserInfo.has("serviceId")) {
                    Logger.e("checkGameUserInfo Not Set uid OR roleId OR serviceId.");
                } else {
                    try {
                        UrlParamUtils.getParam(url, BAR_STYLE);
                        // Chooses the separator. A URL ending in '?' or '&' needs none; "page?a=1"
                        // gets '&'; "page" gets '?'.
                        if (!url.endsWith("?") && !url.endsWith("&")) {
                            if (url.contains("?"))
                                url = url + "&";
                            else
                                url = url + "?";
                        }
                        url += "uid=" + gameUserInfo.getString("uid")
                               + "&roleid=" + gameUserInfo.getString("roleId")
                               + "&serverid=" + gameUserInfo.getString("serviceId");
                        Logger.d("checkGameUserInfo urlWithInfo=" + url);
                    } catch (JSONException e) {
                        Logger.e("checkGameUserInfo JSONException: " + e.getMessage());
                    }
                }
            }
        }
        return url;
    }

    /**
     * Applies a style value: maps a numeric style to its payload, treats empty as hidden,
     * URL-decodes and Base64-decodes it to JSON, then sets the bar position, web background,
     * images, item visibility and progress colour.
     */
    private void configBarStyle(String value) {
        Logger.d("configBarStyle barStyle = " + value);

        boolean isEmpty = TextUtils.isEmpty(value);
        if (!isEmpty) {
            if (String.valueOf(NO_STYLE).equals(value)) {
                value = BAR_HIDE;
            } else if (String.valueOf(DEFAULT_STYLE).equals(value)) {
                value = BAR_NAV_CLOSE;
            } else if (String.valueOf(ONLY_CLOSE_STYLE).equals(value)) {
                value = BAR_CLOSE;
            }
        }

        // Also covers a null value from getBarStyleFromConfig, so the bar is hidden rather than
        // the decode failing.
        if (TextUtils.isEmpty(value)){
            Logger.d("configBarStyle null.");
            value = BAR_HIDE;
        }

        String styleJson = null;
        // If decoding throws, an error toast is shown and the bar falls back to setNavDefault
        // without applying any of the steps below.
        try {
            styleJson = Base64Utils2.decode(URLDecoder.decode(value, "UTF-8"));
        } catch (Exception e) {
            Logger.e(e.getMessage());
            showErrorParams();
            setNavDefault();
            return;
        }


        Logger.d("styleJson = " + styleJson);

        BarStyleConfig styleConfig = new BarStyleConfig(styleJson);
        // Bad JSON only shows a toast. The code below still runs with whatever values
        // BarStyleConfig gives, so the bar may be hidden by the navState check.
        if (styleConfig.getStyleJson() == null) {
            showErrorParams();
        }
        Logger.d("style = " + styleConfig.toString());
        // Any position other than top, bottom, left or right, in any letter case, falls back to
        // "top".
        setNavPos(parseDirection(styleConfig.getNavPosition()));
        Logger.d("pos = " + parseDirection(styleConfig.getNavPosition()));
        setWebBackground(styleConfig.getWebBackground());
        // The web background is set above even when the bar is hidden here, so a style can colour
        // the page without showing a bar.
        if (!"1".equals(styleConfig.getNavState())) {
            Logger.d("Navigation hide.");
            setNavVisibility(false, -1);
            return;
        }

        setNavBackground(styleConfig.getNavBackground());
        // Slot numbers, matched to the getters: -1 the bar itself, 0 back, 1 forward, 2 refresh, 3
        // external browser, 4 close. Visibility below uses the same slots, and each item shows
        // only when its state is exactly "1".
        setNavImage(-1, styleConfig.getNavImage());
        setNavImage(0, styleConfig.getBackImage());
        setNavImage(1, styleConfig.getForwardImage());
        setNavImage(2, styleConfig.getRefreshImage());
        setNavImage(3, styleConfig.getBrowserImage());
        setNavImage(4, styleConfig.getCloseImage());
        setNavVisibility("1".equals(styleConfig.getNavState()), -1);
        setNavVisibility("1".equals(styleConfig.getRefreshState()), 2);
        setNavVisibility("1".equals(styleConfig.getBrowserState()), 3);
        setNavVisibility("1".equals(styleConfig.getBackState()), 0);
        setNavVisibility("1".equals(styleConfig.getForwardState()), 1);
        setNavVisibility("1".equals(styleConfig.getCloseState()), 4);
        setNavProgressColor(styleConfig.getProgressColor());
    }

    /**
     * Maps the host-set field to a payload. NO_STYLE and any unknown value give null, which
     * configBarStyle treats as hidden.
     */
    private String getBarStyleFromConfig() {
        switch (barStyle) {
        case DEFAULT_STYLE:
            return BAR_NAV_CLOSE;
        case ONLY_CLOSE_STYLE:
            return BAR_CLOSE;
        case NO_STYLE:
        default:
            return null;
        }
    }

    private String parseDirection(String value) {
        if ("top".equalsIgnoreCase(value)) {
            return "top";
        } else if ("bottom".equalsIgnoreCase(value)) {
            return "bottom";
        } else if ("left".equalsIgnoreCase(value)) {
            return "left";
        } else if ("right".equalsIgnoreCase(value)) {
            return "right";
        }

        return "top";
    }

    /**
     * Opens a system chooser for any openable file through the listener, under the request code
     * the host must send back. Nothing opens without a listener, so a stored callback stays
     * pending.
     */
    private void realOnShowFileChooser(WebView webView,
                                       final ValueCallback<Uri[]> filePathCallback, ValueCallback<Uri> uriValueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if (mOnBrowerListener != null) {
            mOnBrowerListener.startChooser(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
        }
    }

    /**
     * Runs on each page start. The external style applies only if the first URL had one and the
     * new URL has neither style parameter; otherwise mBarStyle is applied again, so a page-level
     * barStyle in a later URL is not used.
     */
    private void refreshNavBar(String url) {
        if (isSurvey) {
            Logger.d("refreshNavBar isSurvey.");
            return;
        }

        Logger.d("refreshNavBar url = " + url);
        String barStyle = UrlParamUtils.getParam(url, BAR_STYLE);
        String externalBarStyle = UrlParamUtils.getParam(url, EXTERNAL_BAR_STYLE);
        if (!TextUtils.isEmpty(mExternalBarStyle) && TextUtils.isEmpty(barStyle) && TextUtils
                .isEmpty(externalBarStyle)) {
            configBarStyle(mExternalBarStyle);
        } else {
            configBarStyle(mBarStyle);
        }
    }

    /**
     * Does nothing until a URL has been loaded. Posting to the view's queue runs the body on the
     * main thread.
     */
    private void reload() {
        if (!TextUtils.isEmpty(mUrl)) {
            post(new Runnable() {
                @Override
                public void run() {
                    isLoadException = false;
                    Logger.d("currentUrl is null: " + TextUtils.isEmpty(getCurrentUrl()));
                    if (!UrlParamUtils.isNetworkAvailable(getContext())) {
                        showErrorImage(-1);
                    } else {
                        // If the WebView has a current page, that page is reloaded; otherwise mUrl
                        // goes through loadUrl again, redoing style parsing and the offline
                        // lookup.
                        if (!TextUtils.isEmpty(getCurrentUrl())) {
                            Brower.super.goReload();
                        } else {
                            if (!TextUtils.isEmpty(mUrl)) {
                                loadUrl(mUrl);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * An image is fetched only for a valid URL while the network is up; otherwise the slot keeps
     * its current image. NavImageCallback applies the result later.
     */
    private void setNavImage(int tag, String source) {
        Logger.d("tag = " + tag + ", url = " + source);
        if (UrlParamUtils.isValidUrl(source) && UrlParamUtils.isNetworkAvailable(getContext())) {
            FairyHttpEngine.downloadImageAsync(source, new NavImageCallback(this, tag, source));
        }
    }

    private void setWebChromeClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger.d(
                        "[" + consoleMessage.messageLevel().name() + ":" + consoleMessage.sourceId() + "(" + consoleMessage
                                .lineNumber() + ")]" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Logger.d("onJsAlert url: " + url + ", message: " + message);
                new AlertDialog.Builder(getContext())
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok,
                                           new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {
                                                   dialog.dismiss();
                                                   result.confirm();
                                               }
                                           })
                        .create()
                        .show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                Logger.d("onJsConfirm url: " + url + ", message: " + message);
                new AlertDialog.Builder(getContext())
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes,
                                           new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {
                                                   dialog.dismiss();
                                                   result.confirm();
                                               }
                                           })
                        .setNegativeButton(android.R.string.no,
                                           new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {
                                                   dialog.dismiss();
                                                   result.cancel();
                                               }
                                           })
                        .show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      final JsPromptResult result) {
                Logger.d("onJsPrompt url: " + url + ", message: " + message);
                Logger.d("onJsPrompt defaultValue: " + defaultValue + ", result: " + result);
                final EditText input = new EditText(getContext());
                input.setSingleLine();
                new AlertDialog.Builder(getContext())
                        .setMessage(message)
                        .setCancelable(false)
                        .setView(input)
                        .setPositiveButton(android.R.string.yes,
                                           new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {
                                                   Editable editable = input.getText();
                                                   String value = editable != null ? editable
                                                           .toString() : "";
                                                   dialog.dismiss();
                                                   result.confirm(value);
                                               }
                                           })
                        .setNegativeButton(android.R.string.no,
                                           new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {
                                                   dialog.dismiss();
                                                   result.cancel();
                                               }
                                           })
                        .show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Logger.d("onProgressChanged progress: " + newProgress);
                // Forwards each progress value, 0 to 100, to the bar's progress display.
                setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Below API 23 the request-based error callback is not called, so a failed page is
                // detected by its title: one containing 404, 500 or Error, or equal to the literal
                // page-not-found title.
                if (Build.VERSION.SDK_INT < 23) {
                    Logger.e("title = " + title);
                    if (title.contains("404") || title.contains("500") || title.contains("Error") || title
                            .equals("找不到网页")) {
                        loadUrlException();
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stored before the permission request, so a denial or a later activity result can
                // answer it.
                uploadMessageAboveL = filePathCallback;
                Version5_OpenFile(mWebView, filePathCallback, fileChooserParams);
                return true;
            }

            // Single-Uri chooser entry point. It has no @Override because WebChromeClient does not
            // declare it publicly; the result comes back through onActivityResult.
            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
                uploadMessage = filePathCallback;
                realOnShowFileChooser(mWebView, null, null, null);
            }
        });
    }

    private void setWebViewClient() {
        // Kept in a field so clearHistory and loadUrl's setIntercept can reach the same client
        // instance.
        mActWebViewClient = new ActWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Brower.this.onPageFinished();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.d("refreshNavBar onPageStarted url = " + url + ", view = " + view);
                refreshNavBar(url);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only failures of the page itself count; sub-resource errors are ignored. The
                // codes are the WebViewClient constants for host lookup (-2, except on the bridge
                // URL), connect (-6), timeout (-8) and proxy authentication (-5).
                if (Build.VERSION.SDK_INT >= 23) {
                    int errorCode = error.getErrorCode();
                    String urlTemp = request.getUrl().toString();
                    if (!UrlParamUtils.isPageUrl(urlTemp)) {
                        return;
                    }
                    if ((errorCode == -2 && !"https://__bridge_loaded__/".equals(urlTemp))
                        || errorCode == -6
                        || errorCode == -8
                        || errorCode == -5) {
                        loadUrlException();
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handling is kept after logging.
                Logger.d("Brower onRenderProcessGone handler = " + handler.toString() + ", error = " + error.toString());
                super.onReceivedSslError(view, handler, error);
            }

            @TargetApi(26)
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                Logger.d("Brower onRenderProcessGone detail = " + detail + ", view = " + view);
                if (detail != null && Build.VERSION.SDK_INT >= 26) {
                    Logger.d("Brower onRenderProcessGone didCrash = " + detail.didCrash() + ", detail.rendererPriorityAtExit = " + detail.rendererPriorityAtExit());
                }
                // Returning true tells the WebView the app has handled the renderer's loss, so the
                // app process is not ended; the SDK is closed instead.
                ActivitySDK.getInstance().close();
                return true;
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                Logger.e("onReceivedHttpError statusCode == " + statusCode);
                // Integer division by 100 marks any status of 400 or higher: 404 gives 4, which
                // passes, while 399 gives 3, which does not.
                if (statusCode / 100 > 3) {
                    String urlTemp = request.getUrl().toString();
                    Logger.e("onReceivedHttpError url = " + urlTemp);
                    if (!UrlParamUtils.isPageUrl(urlTemp)) {
                        return;
                    }
                    loadUrlException();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                if (!UrlParamUtils.isPageUrl(failingUrl)) {
                    return;
                }
                if ((errorCode == -2 && !"https://__bridge_loaded__/".equals(failingUrl))
                    || errorCode == -6
                    || errorCode == -8
                    || errorCode == -5) {
                    loadUrlException();
                }
            }
        };
        mWebView.setWebViewClient(mActWebViewClient);
    }

    /**
     * A short toast for a bad or undecodable style parameter, using a string looked up by key with
     * a fallback.
     */
    private void showErrorParams() {
        Toast.makeText(getContext(),
                       ActivityStringRes.getTextOrDefault(getContext(), "wp_act_error_param"),
                       Toast.LENGTH_SHORT).show();
    }
}
