/*
 * Posted to the main thread when SaveFileTask could not rename its temp file into place, or the
 * renamed file is missing afterwards. It reports a -502 failure through the download callback's
 * manager.
 */
package com.wellevia.activity.cos;

class RenameFailRunnable implements Runnable {

    final SaveFileTask saveTask;

    RenameFailRunnable(SaveFileTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        saveTask.callback.manager.callbackOnFail(
                saveTask.callback.callback,
                saveTask.callback.bean,
                -502,
                "Image downloadBytes : renameTo fail or file not exists. ",
                saveTask.callback.isBatch,
                saveTask.callback.latch);
    }
}
