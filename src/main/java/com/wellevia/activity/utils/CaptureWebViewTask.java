/*
 * Runs on the WebView's thread after the render-ready delay. It draws the page into a bitmap,
 * removes and destroys the WebView, then hands the bitmap to SaveBitmapTask on a background
 * thread.
 */
package com.wellevia.activity.utils;

import android.graphics.Bitmap;

import com.wellevia.activity.thread.ThreadHelper;

class CaptureWebViewTask implements Runnable {
    CaptureWebViewTask(final RenderReadyBridge bridge) { this.bridge = bridge; }

    @Override
    public void run() {
        final Bitmap[] bitmaps = {CaptureHelper.captureWebView(bridge.webView, bridge.density)};
        bridge.rootView.removeView(bridge.webView);
        bridge.webView.destroy();
        ThreadHelper.runOnBackground(new SaveBitmapTask(this, bitmaps));
    }

    final RenderReadyBridge bridge;
}
