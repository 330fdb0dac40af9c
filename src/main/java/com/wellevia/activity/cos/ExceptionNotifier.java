/*
 * Runnable that reports a general exception from ImageFileWriteTask as a -502 failure through the
 * manager, with the exception message and the listener, bean, sync flag and latch held by the
 * task's ImageDownloadCallback2.
 */
package com.wellevia.activity.cos;

class ExceptionNotifier implements Runnable {
    final ImageFileWriteTask writeTask;
    final Exception exception;

    ExceptionNotifier(ImageFileWriteTask task, Exception e) {
        writeTask = task;
        exception = e;
    }

    @Override
    public void run() {
        ImageDownloadCallback2 parent = writeTask.parent;
        parent.manager.callbackOnFail(
                parent.callback, parent.bean, -502,
                "Image downloadBytes : Exception message = " + exception.getMessage(),
                parent.isSync, parent.latch);
    }
}
