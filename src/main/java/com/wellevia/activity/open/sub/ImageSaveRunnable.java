/*
 * Background step between the editor and the listener. If the editor info has saveAlbum set, the
 * edited file is copied into the device album via ImageUtils2.
 */
package com.wellevia.activity.open.sub;

import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.utils.ImageUtils2;

import java.io.File;

class ImageSaveRunnable
implements Runnable {
    final String filePath;
    final ImageFileCallback callback;

    ImageSaveRunnable(ImageFileCallback imageFileCallback, String filePath) {
        this.callback = imageFileCallback;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        ImageEditPermissionCallback imageEditPermissionCallback = this.callback.task.prepareTask.parent;
        if (imageEditPermissionCallback.albumEditorInfo.saveAlbum) {
            ImageUtils2.saveFileToAlbum(imageEditPermissionCallback.activity, new File(this.filePath));
        }
        Runnable runnable = new ImageNotifyRunnable(this);
        // The notification is posted after any album save finishes, so it runs whether or not
        // saveAlbum was set.
        SdkConfig.getInstance().runOnMainThread(runnable);
    }
}
