/*
 * Runnable that reports a FileNotFoundException from ImageFileWriteTask as a -502 failure through
 * the manager, using the state of the task's ImageDownloadCallback2; its message names the
 * exception type, which sets it apart from the IOException and general cases.
 */
package com.wellevia.activity.cos;

import java.io.FileNotFoundException;

class FileNotFoundNotifier implements Runnable {
    final ImageFileWriteTask writeTask;
    final FileNotFoundException exception;

    FileNotFoundNotifier(ImageFileWriteTask task, FileNotFoundException e) {
        writeTask = task;
        exception = e;
    }

    @Override
    public void run() {
        ImageDownloadCallback2 parent = writeTask.parent;
        parent.manager.callbackOnFail(
                parent.callback, parent.bean, -502,
                "Image downloadBytes : FileNotFoundException message = " + exception.getMessage(),
                parent.isSync, parent.latch);
    }
}
