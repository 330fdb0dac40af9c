/*
 * Posted to the main thread by SaveFileTask when the temp file cannot be opened for writing. It
 * fails the download with code -502 and the exception message, passing on the download callback's
 * batch flag and latch.
 */
package com.wellevia.activity.cos;

import java.io.FileNotFoundException;

class FileNotFoundRunnable implements Runnable {

    final SaveFileTask saveTask;
    final FileNotFoundException error;

    FileNotFoundRunnable(SaveFileTask task, FileNotFoundException error) {
        this.saveTask = task;
        this.error = error;
    }

    @Override
    public void run() {
        saveTask.callback.manager.callbackOnFail(
                saveTask.callback.callback,
                saveTask.callback.bean,
                -502,
                "Image downloadBytes : FileNotFoundException message = " + error.getMessage(),
                saveTask.callback.isBatch,
                saveTask.callback.latch);
    }
}
