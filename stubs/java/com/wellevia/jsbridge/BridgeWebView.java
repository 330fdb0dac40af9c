// Stand-in for com.wellevia.jsbridge (renamed copy of the unserved lzyzsd JsBridge): a WebView ready for the bridge.
package com.wellevia.jsbridge;

import android.content.Context;
import android.webkit.WebView;

/** Enables JavaScript; the caller installs its own WebViewClient (which parses the yy:// URLs). */
public class BridgeWebView extends WebView {
    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
