// Stand-in for com.onevcat.uniwebview (UniWebView, commercial Unity plug-in): holds one named web view.
package com.onevcat.uniwebview;

public class UniWebViewContainer {
    private final UniWebView webView;

    UniWebViewContainer(UniWebView webView) {
        this.webView = webView;
    }

    public UniWebView getWebView() {
        return webView;
    }
}
