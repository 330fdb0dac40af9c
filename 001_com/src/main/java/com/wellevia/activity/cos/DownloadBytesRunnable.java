package com.wellevia.activity.cos;

/**
 * Main-thread success report for a file write task, using its path and the manager's lock like
 * RenameSuccessRunnable.
 */
class DownloadBytesRunnable implements Runnable {

    final ImageFileWriteTask writeTask;

    DownloadBytesRunnable(ImageFileWriteTask writeTask) {
        this.writeTask = writeTask;
    }

    @Override
    public void run() {
        writeTask.callback2.manager.callbackOnSuccess(
                writeTask.callback2.callback,
                writeTask.callback2.bean,
                writeTask.path,
                writeTask.callback2.manager.lock,
                writeTask.callback2.isBatch,
                writeTask.callback2.latch
        );
    }
}
