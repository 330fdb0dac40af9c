/*
 * Runs on a background thread and turns the editor input into a file: byte data is written to a
 * temporary image, and a path is wrapped as a File. If that file exists, an ImageFileTask carrying
 * it is posted to the main thread; otherwise the listener gets -502.
 */
package com.wellevia.activity.open.sub;

import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.utils.ImageUtils2;

import java.io.File;

class PrepareImageTask
implements Runnable {
    final ImageEditPermissionCallback parent;

    PrepareImageTask(ImageEditPermissionCallback imageEditPermissionCallback) {
        this.parent = imageEditPermissionCallback;
    }

    @Override
    public void run() {
        File file;
        if (this.parent.isByteData) {
            file = ImageUtils2.writeTempImage(this.parent.activity, this.parent.albumEditorInfo.imageData);
        } else {
            file = new File(this.parent.albumEditorInfo.imagePath);
        }
        if (file != null && file.exists()) {
            Runnable runnable = new ImageFileTask(this, file);
            SdkConfig.getInstance().runOnMainThread(runnable);
        } else if (this.parent.imageEditorListener != null) {
            // This failure is reported on the background thread this task runs on, not posted to
            // the main thread.
            this.parent.imageEditorListener.onFail(-502, "can't create a new file.");
        }
    }
}
