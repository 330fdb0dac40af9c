/*
 * Retry step posted to the web view, which runs it on the UI thread. It draws the web view again
 * and moves the bitmap, possibly null, to a helper thread through WebViewCaptureDoneRunnable for
 * cropping and saving.
 */
package com.wellevia.activity.js;

import android.graphics.Bitmap;

import com.wellevia.activity.thread.ThreadHelper;
import com.wellevia.activity.utils.ImageUtils2;

class WebViewCaptureRetryRunnable implements Runnable {
    final WebViewCaptureRunnable captureRunnable;

    WebViewCaptureRetryRunnable(WebViewCaptureRunnable captureRunnable) {
        this.captureRunnable = captureRunnable;
    }

    @Override
    public void run() {
        Bitmap bitmap = ImageUtils2.viewToBitmap(captureRunnable.captureCallback.owner.container.getBrower().getWebView());
        ThreadHelper.runOnThread(new WebViewCaptureDoneRunnable(this, bitmap));
    }
}
