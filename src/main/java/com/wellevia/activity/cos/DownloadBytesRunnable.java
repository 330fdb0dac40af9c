/*
 * Reports a finished write to the caller. It calls the manager's callbackOnSuccess with the
 * ImageFileWriteTask's named file path, along with the manager's lock and the sync flag and latch
 * taken from that task's parent.
 */
package com.wellevia.activity.cos;

class DownloadBytesRunnable implements Runnable {

    final ImageFileWriteTask writeTask;

    DownloadBytesRunnable(ImageFileWriteTask writeTask) {
        this.writeTask = writeTask;
    }

    @Override
    public void run() {
        writeTask.parent.manager.callbackOnSuccess(
                writeTask.parent.callback,
                writeTask.parent.bean,
                writeTask.namedFilePath,
                writeTask.parent.manager.lock,
                writeTask.parent.isSync,
                writeTask.parent.latch
        );
    }
}
