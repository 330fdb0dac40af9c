/*
 * Runs on a helper thread after the UI-thread retry has drawn the web view. It hands a non-null
 * bitmap to handleCapturedBitmap with the settings held by the earlier runnables; a null bitmap
 * ends the capture with no reply.
 */
package com.wellevia.activity.js;

import android.graphics.Bitmap;

class WebViewCaptureDoneRunnable implements Runnable {
    final WebViewCaptureRetryRunnable retryRunnable;
    final Bitmap bitmap;

    WebViewCaptureDoneRunnable(WebViewCaptureRetryRunnable retryRunnable, Bitmap bitmap) {
        this.retryRunnable = retryRunnable;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (bitmap != null) {
            retryRunnable.captureRunnable.captureCallback.owner.handleCapturedBitmap(retryRunnable.captureRunnable.captureCallback.owner.container, retryRunnable.captureRunnable.needCut, bitmap, retryRunnable.captureRunnable.captureCallback.captureParams, retryRunnable.captureRunnable.resultJson, retryRunnable.captureRunnable.captureCallback.callback);
        }
    }
}
