/*
 * Reports a save failure with code -3 to the capture callback, on the main thread through the
 * task's handler. It is posted only when that callback is non-null.
 */
package com.wellevia.activity.utils;

class FailCallbackTask implements Runnable {
    FailCallbackTask(SaveBitmapTask saveBitmapTask) { this.saveTask = saveBitmapTask; }

    @Override
    public void run() {
        saveTask.captureTask.bridge.task.callback.onFail(-3, "fail to save bitmap to local path");
    }

    final SaveBitmapTask saveTask;
}
