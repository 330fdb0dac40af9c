/*
 * Serves some WebView requests from local files instead of the network, and forwards page
 * lifecycle, navigation and error events to the WebViewBridgeManager singleton. The String
 * overload of shouldInterceptRequest does the work and tries three routes in order: URLs that
 * JsUploadUtils reports as local files, which are rewritten to https and resolved through the
 * proxy cache or NewOfflineManager; custom-protocol file paths that lie inside app cache or
 * storage folders; then the font or all-file mode chosen through setIntercept. The mode, prefix,
 * page URL and load-type fields set by setIntercept are read on every intercepted request, so they
 * should be set before the page loads.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.cache.WebViewProxyCacheManager;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.offline.NewOfflineManager;
import com.wellevia.activity.utils.DeviceUtils2;
import com.wellevia.activity.utils.JsUploadUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.TimeCalculateUtil;
import com.wellevia.activity.utils.UrlParamUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：自定义WebViewClient
 */
public class ActWebViewClient extends WebViewClient {

    /**
     * Mode value for mIntercept under which font URLs accepted by the bridge manager are answered
     * from the app's assets.
     */
    private static final String INTERCEPT_ENABLE_TTF = "1";
    /**
     * Mode value for mIntercept under which URLs whose loadPath parameter equals "actlocalfile"
     * are answered from the proxy cache or a fresh download.
     */
    private static final String INTERCEPT_ENABLE_ALL_FILE = "2";

    public static final String INTERCEPT_KEY = "intercept";
    
    /**
     * Holds the intercept mode; null or any value other than the two constants turns off the
     * mode-based branches of shouldInterceptRequest.
     */
    private String mIntercept;
    /**
     * When true, a local-file URL that is missing from the proxy cache is resolved with
     * loadLocalFolderFile using mPrefixUrl and mUrl instead of being downloaded.
     */
    private boolean newLoadType = false;
    private String mPrefixUrl = "";
    private String mUrl = "";

    /**
     * One-shot flag that is consumed by the next onPageFinished call.
     */
    private boolean clearHistory = false;

    /**
     * Only sets the flag; the history is cleared in onPageFinished once the next page finishes
     * loading, not immediately.
     */
    public void clearHistory() {
        clearHistory = true;
    }

    /**
     * Maps a remote font URL to a file in the APK assets and returns null when the URL is empty,
     * does not match, or the asset cannot be opened.
     */
    public InputStream getFontInputStream(Context context, String remoteUrl) {
        if (TextUtils.isEmpty(remoteUrl)){
            return null;
        }
        Logger.d("font load url:" + remoteUrl);
        if (remoteUrl.contains("wmwebsources/font/") && remoteUrl.contains(".ttf")) {
            int startIndex = remoteUrl.indexOf("wmwebsources/font/") + "wmwebsources/font/".length();
            int endIndex = remoteUrl.indexOf(".ttf") + 4;
            String filePath = remoteUrl.substring(startIndex, endIndex);
            try {
                if (!TextUtils.isEmpty(filePath)) {
                    Logger.d("font filePath:" + remoteUrl);
                    // An IOException from a missing asset is caught below and leads to a null
                    // return.
                    InputStream temp = context.getAssets().open(filePath);
                    return new BufferedInputStream(temp);
                }
            } catch (IOException e) {
                Logger.e("getFontInputStream IOException e = " + e.getMessage());
            }
        }
        return null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Clears the history only after the new page has finished loading, and resets the flag so
        // that later loads keep their history.
        if (clearHistory){
            clearHistory = false;
            view.clearHistory();
        }
        super.onPageFinished(view, url);
        Logger.d("ActWebViewClient onPageFinished url=" + url);
        TimeCalculateUtil.startCalculate(TimeCalculateUtil.showWebViewTimeKey, "activity dialog webview onPageFinished.");
        // The bridge manager is notified after the superclass call and the timing mark.
        WebViewBridgeManager.getInstance().onPageFinished(view, url);
        // The size adjustment is skipped when no WebView is passed in.
        if (view != null){
            DeviceUtils2.adjustHuaweiWebViewSize(view);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        TimeCalculateUtil.startCalculate(TimeCalculateUtil.showWebViewTimeKey, "activity dialog webview onPageStarted.");
        WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
    }

    /**
     * The error details are logged only when the SDK level is at least M; the bridge manager is
     * notified on every SDK level.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
        WebResourceError error) {
        super.onReceivedError(view, request, error);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int code = error.getErrorCode();
            String url = request.getUrl().toString();
            Logger.e("code = " + code);
            Logger.e("description = " + error.getDescription());
            Logger.e("url = " + url);
        }
        WebViewBridgeManager.getInstance().onReceivedError(view,request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
        WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    /**
     * Stores the intercept mode and the two URLs used by the newLoadType lookup; the values apply
     * to every later request until the next call.
     */
    public void setIntercept(String mIntercept, String prefix, String url, boolean newLoadType){
        this.mIntercept = mIntercept;
        this.mPrefixUrl = prefix;
        this.mUrl = url;
        this.newLoadType = newLoadType;
        Logger.d("ActWebViewClient setIntercept mIntercept="+mIntercept +", mPrefixUrl = "+mPrefixUrl);
    }

    /**
     * Only logs before calling the superclass, whose default implementation passes the request URL
     * to the String overload below, where the interception is actually done.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request){
        Logger.d("shouldInterceptRequest mIntercept = " + mIntercept + ", request = " + request + ", thread = " + Thread.currentThread());
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Logger.d("shouldOverrideUrlLoading request loading = " + request);
        // On N and later the bridge manager decides first; if it declines, the superclass call
        // reaches the String overload, which checks the URL scheme and asks the bridge manager
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request) || super.shouldOverrideUrlLoading(view, request);
        }else{
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger.d("shouldInterceptRequest mIntercept = " + mIntercept + ", url = " + url + ", thread = " + Thread.currentThread());
        // Local-file URLs use a custom scheme that is swapped for https, so that the cache and
        // download lookups use the real remote address.
        if (JsUploadUtils.isLocalFile(url)) {
            url = url.replace("actlocalfile://".toLowerCase(), "https://");
            try {
                String localFileUrl;
                // A closelocalcache=1 parameter skips the proxy cache lookup and always downloads,
                // so that a stale cached copy is never served.
                if (TextUtils.equals("1", UrlParamUtils.getParam(url, "closelocalcache"))){
                    //强制不缓存的
                    localFileUrl = NewOfflineManager.getInstance().downloadAndCacheFile(url);
                }else{
                    localFileUrl = WebViewProxyCacheManager.getInstance().getCachedPath(url);
                    if (TextUtils.isEmpty(localFileUrl)) {
                        if (newLoadType){
                            localFileUrl = NewOfflineManager.getInstance().loadLocalFolderFile(mPrefixUrl, mUrl, url);
                        }else{
                            localFileUrl = NewOfflineManager.getInstance().downloadAndCacheFile(url);
                        }
                    }
                }

                Logger.d("shouldInterceptRequest load cache localPath =" + localFileUrl);
                // When no local path is found, the WebView loads the URL itself; an exception
                // inside this block instead falls through to the checks below.
                if (TextUtils.isEmpty(localFileUrl)) {
                    return super.shouldInterceptRequest(view, url);
                }
                // The BufferedInputStream is needed because guessContentTypeFromStream only
                // inspects streams that support mark and reset; for other content it may return a
                // null MIME type.
                InputStream fis = new BufferedInputStream(new FileInputStream(localFileUrl));

                return new WebResourceResponse(
                    URLConnection.guessContentTypeFromStream(fis),
                    "UTF-8",
                    fis
                );
            } catch (Exception e) {
                Logger.e("shouldInterceptRequest Exception e =" + e.getMessage() + " , remoteUrl = " + url);
            }
        }

        if (JsUploadUtils.isCustomProtocol(url)) {
            try {
                // Everything after the custom scheme prefix is treated as an absolute file path.
                String filePath = url
                    .replace("actcustomprotocol://".toLowerCase(), "");
                // only files in the app's caches (album, camera and crop output) or the shared storage (picked media)
                File file = new File(filePath.trim()).getCanonicalFile();
                Context context = view.getContext();
                // Candidate parent folders are the internal cache, the external cache and the
                // primary shared storage; any of them may be null and is then ignored.
                List<File> dirs = new ArrayList<File>(Arrays.asList(context.getCacheDir(), context.getExternalCacheDir(), Environment.getExternalStorageDirectory()));
                for (File dir : context.getExternalFilesDirs(null)) {
                    // each shared storage volume, removable cards too: <volume>/Android/data/<package>/files
                    int volumeEnd = dir == null ? -1 : dir.getPath().indexOf("/Android/data/");
                    // The volume root is cut from the per-app external files path, so
                    // "/storage/sdcard1/Android/data/pkg/files" yields "/storage/sdcard1"; entries
                    // without that segment add null.
                    dirs.add(volumeEnd < 0 ? null : new File(dir.getPath().substring(0, volumeEnd)));
                }
                boolean inMediaFolder = false;
                for (File dir : dirs) {
                    // Appending the separator makes the match stop at a folder boundary, so
                    // "/data/cache2/x" does not match "/data/cache", and the canonical paths on
                    // both sides resolve ".." and symlinks before the comparison.
                    inMediaFolder |= dir != null && file.getPath().startsWith(dir.getCanonicalPath() + File.separator);
                }
                // Paths outside every candidate folder are not opened here and go to the
                // superclass instead.
                if (!inMediaFolder) {
                    return super.shouldInterceptRequest(view, url);
                }
                InputStream fileInputStream = new BufferedInputStream(new FileInputStream(file));
                Logger.d("shouldInterceptRequest load local filePath =" + filePath);
                return new WebResourceResponse(
                    URLConnection.guessContentTypeFromStream(fileInputStream),
                    "UTF-8",
                    fileInputStream
                );
            } catch (Exception e) {
                Logger.d("shouldInterceptRequest Exception e =" + e.getMessage());
            }
        }

        //对字体url拦截
        if (INTERCEPT_ENABLE_TTF.equals(mIntercept) && WebViewBridgeManager.getInstance().shouldInterceptRequest(view, url)) {
            try {
                // The stream comes from getFontInputStream and may be null if the URL does not map
                // to an asset; the wildcard CORS header lets pages from any origin use the font.
                WebResourceResponse webResourceResponse = new WebResourceResponse(
                    "application/octet-stream",
                    "UTF-8",
                    getFontInputStream(view.getContext(), url));

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("access-control-allow-origin", "*");
                webResourceResponse.setResponseHeaders(headers);
                return webResourceResponse;
            } catch (Exception e) {
                Logger.e("shouldInterceptRequest Exception e = " + e.getMessage());
            }
            //拦截所有本地化资源文件
        } else if (INTERCEPT_ENABLE_ALL_FILE.equals(mIntercept)){
            // The query string is parsed again in the block below; the branch runs only when
            // loadPath is exactly "actlocalfile".
            String pattern = UrlParamUtils.parseParams(url).get("loadPath");
            if (TextUtils.equals("actlocalfile", pattern)){
                Map<String, String> parmaMap = UrlParamUtils.parseParams(url);
                String loadPath = parmaMap.get("loadPath");
                boolean isLocalFile = TextUtils.equals("actlocalfile", loadPath);
                if (isLocalFile) {
                    try{
                        String tempUrl = url.substring(0, url.indexOf("?"));
                        Logger.d("shouldInterceptRequest fileUrl =" + tempUrl);
                        String localFileUrl = WebViewProxyCacheManager.getInstance().getCachedPath(tempUrl);
                        Logger.d("shouldInterceptRequest localFilePath =" + localFileUrl);
                        if (TextUtils.equals("1", parmaMap.get("isFont"))){
                            //特殊处理，如果是字体文件，未缓存或者缓存文件已经不存在了，先返回一个空的stream，同时异步去更新一下缓存，下次使用
                            boolean isNeedReDownload = true;
                            // A cached path counts as usable only if the file still exists on
                            // disk.
                            if (!TextUtils.isEmpty(localFileUrl)){
                                File fontFile = new File(localFileUrl);
                                isNeedReDownload = TextUtils.isEmpty(localFileUrl) || !fontFile.exists();
                            }

                            // A missing font gets an empty response at once, so the page is not
                            // blocked while the file downloads in the background for the next use.
                            if (isNeedReDownload){
                                //异步下载提升下一次使用
                                NewOfflineManager.getInstance().downloadAndCacheFileAsync(tempUrl, null);

                                Logger.d("isFont emptyResponse");
                                InputStream inputStream = new ByteArrayInputStream(new byte[0]);
                                WebResourceResponse webResourceResponse = new WebResourceResponse("text/html", "UTF-8", inputStream);
                                Map<String, String> headers = new HashMap<String, String>();
                                headers.put("access-control-allow-origin", "*");
                                webResourceResponse.setResponseHeaders(headers);
                                return webResourceResponse;
                            }
                        }

                        // Files other than fonts that are not in the cache are downloaded on this
                        // request thread before the response is built.
                        if (TextUtils.isEmpty(localFileUrl)){
                            localFileUrl = NewOfflineManager.getInstance().downloadAndCacheFile(tempUrl);
                        }
                        Logger.d("shouldInterceptRequest localFilePath =" + localFileUrl);

                        if (!TextUtils.isEmpty(localFileUrl)){
                            InputStream fis = new BufferedInputStream(new FileInputStream(localFileUrl));
                            WebResourceResponse result = new WebResourceResponse(
                                URLConnection.guessContentTypeFromStream(fis),
                                "UTF-8",
                                fis
                            );

                            // The wildcard CORS header is added here as in the other file-based
                            // branches, so the resource can also be loaded by pages from another
                            // origin.
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("access-control-allow-origin", "*");
                            result.setResponseHeaders(headers);
                            return result;
                        }
                    } catch (Exception e) {
                        Logger.d("shouldInterceptRequest url =" + url + ", e = " + e.getMessage());
                    }
                }
            }
        }

        // Reached when no route produced a response, including after any caught exception.
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.d("shouldOverrideUrlLoading url loading = " + url);
        // An empty URL is left for the WebView to load normally.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean isProtocolNeedLoad = false;
        if (Build.VERSION.SDK_INT > 23) {
            if (!(url.startsWith("http://") || url.startsWith("https://") ||
                    url.startsWith("file:///") || url.startsWith("yy://"))) {
                isProtocolNeedLoad = true;
            }
        }
        if (isProtocolNeedLoad){
            Logger.d("shouldOverrideUrlLoading, url = " + url);
            return true;
        }
        // The bridge manager gets the first chance to handle the URL, and the superclass decides
        // only when it returns false.
        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * This older callback only logs the error and does not notify the bridge manager.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.e("onReceivedError Deprecated code = " + errorCode);
        Logger.e("onReceivedError Deprecated description = " + description);
        Logger.e("onReceivedError Deprecated failingUrl = " + failingUrl);
    }
}
