/*
 * Runnable that reports an IOException from ImageFileWriteTask as a -502 failure through the
 * manager, using the listener, bean, sync flag and latch of the task's ImageDownloadCallback2;
 * FileNotFoundException is caught earlier and has its own notifier.
 */
package com.wellevia.activity.cos;

import java.io.IOException;

class IoExceptionNotifier implements Runnable {
    final ImageFileWriteTask writeTask;
    final IOException exception;

    IoExceptionNotifier(ImageFileWriteTask task, IOException e) {
        writeTask = task;
        exception = e;
    }

    @Override
    public void run() {
        ImageDownloadCallback2 parent = writeTask.parent;
        parent.manager.callbackOnFail(
                parent.callback, parent.bean, -502,
                "Image downloadBytes : IOException message = " + exception.getMessage(),
                parent.isSync, parent.latch);
    }
}
