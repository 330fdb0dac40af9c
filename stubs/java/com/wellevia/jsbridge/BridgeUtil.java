// Stand-in for com.wellevia.jsbridge (renamed copy of the unserved lzyzsd JsBridge): yy:// URL parsing and
// injection of the page-side bridge script (asset WebViewJavascriptBridge.js).
package com.wellevia.jsbridge;

import android.util.Log;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BridgeUtil {
    private static final String RETURN_PREFIX = "yy://return/";
    private static final String FETCH_QUEUE = RETURN_PREFIX + "_fetchQueue/";
    private static final String JS_PREFIX = "javascript:WebViewJavascriptBridge.";
    private static final String DEFAULT_JS = "WebViewJavascriptBridge.js";

    /** yy://return/fn/data -> fn */
    public static String getFunctionNameFromReturnUrl(String url) {
        String rest = url.replace(RETURN_PREFIX, "");
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /** yy://return/fn/data -> data (null when none) */
    public static String getDataFromReturnUrl(String url) {
        if (url.startsWith(FETCH_QUEUE)) {
            return url.substring(FETCH_QUEUE.length());
        }
        String rest = url.replace(RETURN_PREFIX, "");
        int slash = rest.indexOf('/');
        return slash < 0 || slash == rest.length() - 1 ? null : rest.substring(slash + 1);
    }

    /** javascript:WebViewJavascriptBridge._fetchQueue(); -> _fetchQueue */
    public static String getFunctionNameFromJsUrl(String jsUrl) {
        return jsUrl.replace(JS_PREFIX, "").replaceAll("\\(.*\\);?$", "");
    }

    /** Runs the bridge script from the assets (path, or the default file when empty) in the page. */
    public static void loadBridgeJs(WebView view, String path) {
        String name = path == null || path.isEmpty() ? DEFAULT_JS : path;
        try (InputStream in = view.getContext().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            view.loadUrl("javascript:" + out.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("BridgeUtil", "loadBridgeJs " + name + ": " + e.getMessage());
        }
    }
}
