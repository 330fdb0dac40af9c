/*
 * Posted to the main thread by SaveFileTask for exceptions that are not I/O ones. It reports code
 * -502 with the exception message through callbackOnFail, using the download callback's batch flag
 * and latch.
 */
package com.wellevia.activity.cos;

class ExceptionRunnable implements Runnable {

    final SaveFileTask saveTask;
    final Exception error;

    ExceptionRunnable(SaveFileTask task, Exception error) {
        this.saveTask = task;
        this.error = error;
    }

    @Override
    public void run() {
        saveTask.callback.manager.callbackOnFail(
                saveTask.callback.callback,
                saveTask.callback.bean,
                -502,
                "Image downloadBytes : Exception message = " + error.getMessage(),
                saveTask.callback.isBatch,
                saveTask.callback.latch
        );
    }
}
