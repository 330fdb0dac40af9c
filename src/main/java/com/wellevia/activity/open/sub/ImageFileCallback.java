/*
 * Receives the editor's result. A failure goes straight to the original listener, reached through
 * task.prepareTask.parent, while a success starts ImageSaveRunnable on a background thread with
 * the edited file's path.
 */
package com.wellevia.activity.open.sub;

import com.wellevia.activity.callback.ImagePathCallback;
import com.wellevia.activity.thread.ThreadHelper;

class ImageFileCallback
implements ImagePathCallback {
    final ImageFileTask task;

    ImageFileCallback(ImageFileTask imageFileTask) {
        this.task = imageFileTask;
    }

    @Override
    public void onFail(int code, String message) {
        if (this.task.prepareTask.parent.imageEditorListener != null) {
            this.task.prepareTask.parent.imageEditorListener.onFail(code, message);
        }
    }

    @Override
    public void onSuccess(String path) {
        Runnable runnable = new ImageSaveRunnable(this, path);
        ThreadHelper.runInBackground(runnable);
    }
}
