/*
 * Final stage, posted to the main thread by ImageSaveRunnable. It reads the edited file into
 * bytes, hands them to the listener, and deletes task.file when the editor input came as byte
 * data.
 */
package com.wellevia.activity.open.sub;

import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;

import java.io.IOException;

class ImageNotifyRunnable
implements Runnable {
    final ImageSaveRunnable saveTask;

    ImageNotifyRunnable(ImageSaveRunnable imageSaveRunnable) {
        this.saveTask = imageSaveRunnable;
    }

    @Override
    public void run() {
        // With no listener there is no one to notify, so nothing is read or deleted.
        if (this.saveTask.callback.task.prepareTask.parent.imageEditorListener == null) {
            return;
        }
        try {
            Logger.d("openImageEditWithImageData onSuccess.");
            this.saveTask.callback.task.prepareTask.parent.imageEditorListener.onSuccess(FileUtils2.readFileBytes(this.saveTask.filePath));
            // Deletion comes after onSuccess, so the listener already has its bytes, and it
            // happens only for byte-data input.
            if (this.saveTask.callback.task.prepareTask.parent.isByteData) {
                FileUtils2.deleteFileOrDir(this.saveTask.callback.task.file);
            }
        }
        catch (IOException iOException) {
            Logger.e("ActivitySDKImpl openImageEditWithImageData.");
        }
    }
}
