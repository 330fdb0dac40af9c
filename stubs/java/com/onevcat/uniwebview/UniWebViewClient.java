// Stand-in for com.onevcat.uniwebview (UniWebView, commercial Unity plug-in): the view's own WebViewClient.
package com.onevcat.uniwebview;

import android.webkit.WebViewClient;

public class UniWebViewClient extends WebViewClient {
}
