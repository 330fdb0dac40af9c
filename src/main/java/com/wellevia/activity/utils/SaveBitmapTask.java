/*
 * Runs on a background thread. It saves the captured bitmap as a quality-100 JPEG in the external
 * cache directory, optionally reads the file back, and posts a success or failure task to the
 * main-thread handler. Nothing is posted when the callback is null.
 */
package com.wellevia.activity.utils;

import android.graphics.Bitmap;

import java.io.IOException;

class SaveBitmapTask implements Runnable {
    SaveBitmapTask(CaptureWebViewTask captureWebViewTask, Bitmap[] bitmaps) {
        this.captureTask = captureWebViewTask;
        this.bitmaps = bitmaps;
    }

    @Override
    public void run() {
        // The fixed file name means each capture overwrites the previous one.
        String path = captureTask.bridge.task.activity.getExternalCacheDir().getAbsolutePath() + "/capture.jpeg";
        if (ImageUtils2.saveBitmapAsJpeg(bitmaps[0], path, 100)) {
            Logger.d("ActivitySDK:", "save capture image success：" + path);
            final boolean readBytes = captureTask.bridge.task.readBytes;
            byte[] data = null;
            if (captureTask.bridge.task.callback != null) {
                if (readBytes) {
                    try {
                        data = FileUtils2.readFileBytes(path);
                    } catch (IOException e) {
                        // A read failure still reports success, with null data.
                        Logger.d("ActivitySDK:", "load image data error：" + path);
                    }
                }

                captureTask.bridge.task.handler.post(new SuccessCallbackTask(this, path, data));
            }
        } else {
            Logger.d("ActivitySDK:", "fail to save bitmap to local path：" + path);
            if (captureTask.bridge.task.callback != null) {
                captureTask.bridge.task.handler.post(new FailCallbackTask(this));
            }
        }
    }

    final CaptureWebViewTask captureTask;
    final Bitmap[] bitmaps;
}
