/*
 * Posted to the main thread after SaveFileTask has renamed its temp file into place. It reports
 * success with the task's url string, the manager's lock, and the batch flag and latch.
 */
package com.wellevia.activity.cos;

class RenameSuccessRunnable implements Runnable {

    final SaveFileTask saveTask;

    RenameSuccessRunnable(SaveFileTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        saveTask.callback.manager.callbackOnSuccess(
                saveTask.callback.callback,
                saveTask.callback.bean,
                saveTask.url,
                saveTask.callback.manager.lock,
                saveTask.callback.isBatch,
                saveTask.callback.latch);
    }
}
