/*
 * Delivers the saved path to the capture callback on the main thread, along with the bytes, which
 * are null unless readBytes was set and the read succeeded.
 */
package com.wellevia.activity.utils;

class SuccessCallbackTask implements Runnable {

    SuccessCallbackTask(SaveBitmapTask saveBitmapTask, String path, byte[] data) {
        this.saveTask = saveBitmapTask;
        this.path = path;
        this.data = data;
    }

    @Override
    public void run() {
        saveTask.captureTask.bridge.task.callback.onSuccess(path, data);
    }

    final SaveBitmapTask saveTask;
    final String path;
    final byte[] data;
}
