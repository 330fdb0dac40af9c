/*
 * JavaScript interface that the capture page calls as Android.onRenderReady. It holds the task,
 * WebView, density and root view that the rest of the capture chain reads.
 */
package com.wellevia.activity.utils;

import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

class RenderReadyBridge {

    /**
     * JS调用此方法表示图片资源加载完成，可以开始截图
     */
    @JavascriptInterface
    public void onRenderReady() {
        // JavaScript-interface methods run on a WebView background thread, so the capture is
        // posted to the view's UI thread, 500 ms later.
        webView.postDelayed(new CaptureWebViewTask(this), 500);
    }

    RenderReadyBridge(final CaptureHtmlTask task, final WebView webView, final float density, final ViewGroup rootView) {
        this.task = task;
        this.webView = webView;
        this.density = density;
        this.rootView = rootView;
    }

    final CaptureHtmlTask task;
    final WebView webView;
    final float density;
    final ViewGroup rootView;
}
