/*
 * First capture attempt, run on a helper thread. If drawing the web view throws, the capture is
 * retried on the UI thread through WebViewCaptureRetryRunnable, and this run then ends because the
 * snapshot stays null.
 */
package com.wellevia.activity.js;

import android.graphics.Bitmap;

import com.wellevia.activity.utils.ImageUtils2;

import org.json.JSONObject;

class WebViewCaptureRunnable implements Runnable {
    final WebViewCaptureCallback captureCallback;
    final boolean needCut;
    final JSONObject resultJson;

    WebViewCaptureRunnable(WebViewCaptureCallback captureCallback, boolean needCut, JSONObject resultJson) {
        this.captureCallback = captureCallback;
        this.needCut = needCut;
        this.resultJson = resultJson;
    }

    @Override
    public void run() {
        Bitmap snapshot = null;
        try {
            snapshot = ImageUtils2.viewToBitmap(captureCallback.owner.container.getBrower().getWebView());
        } catch (Exception e) {
            // When the browser or web view is gone, no retry is posted and the page gets no reply.
            if (captureCallback.owner.container.getBrower() != null
                    && captureCallback.owner.container.getBrower().getWebView() != null) {
                captureCallback.owner.container.getBrower().getWebView().post(new WebViewCaptureRetryRunnable(this));
            }
        }
        // Only a successful first attempt continues here; the retry path calls
        // handleCapturedBitmap on its own.
        Bitmap bitmap = snapshot;
        if (bitmap != null) {
            captureCallback.owner.handleCapturedBitmap(captureCallback.owner.container, needCut, bitmap, captureCallback.captureParams, resultJson, captureCallback.callback);
        }
    }
}
