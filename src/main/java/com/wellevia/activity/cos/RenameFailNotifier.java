/*
 * Runnable that reports as -502 through the manager that ImageFileWriteTask could not rename its
 * temp file into place or found no file afterwards.
 */
package com.wellevia.activity.cos;

class RenameFailNotifier implements Runnable {
    final ImageFileWriteTask writeTask;

    RenameFailNotifier(ImageFileWriteTask task) {
        writeTask = task;
    }

    @Override
    public void run() {
        ImageDownloadCallback2 parent = writeTask.parent;
        parent.manager.callbackOnFail(parent.callback, parent.bean, -502, "Image downloadBytes : renameTo fail or file not exists. ", parent.isSync, parent.latch);
    }
}
