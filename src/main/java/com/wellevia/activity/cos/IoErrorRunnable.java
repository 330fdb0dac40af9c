/*
 * Posted to the main thread by SaveFileTask when writing the temp file throws an IOException. It
 * reports code -502 with the exception message through callbackOnFail, forwarding the download
 * callback's batch flag and latch.
 */
package com.wellevia.activity.cos;

import java.io.IOException;

class IoErrorRunnable implements Runnable {

    final SaveFileTask saveTask;
    final IOException error;

    IoErrorRunnable(SaveFileTask task, IOException error) {
        this.saveTask = task;
        this.error = error;
    }

    @Override
    public void run() {
        saveTask.callback.manager.callbackOnFail(
                saveTask.callback.callback,
                saveTask.callback.bean,
                -502,
                "Image downloadBytes : IOException message = " + error.getMessage(),
                saveTask.callback.isBatch,
                saveTask.callback.latch);
    }
}
