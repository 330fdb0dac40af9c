/*
 * Posts the step that opens the editor for a prepared image file.
 */
package com.wellevia.activity.open.sub;

import java.io.File;

/**
 * On the main thread: opens the image editor on the prepared file; ImageFileCallback gets the result.
 */
class ImageFileTask implements Runnable {
    final PrepareImageTask prepareTask;
    final File file;

    ImageFileTask(PrepareImageTask prepareTask, File file) {
        this.prepareTask = prepareTask;
        this.file = file;
    }

    @Override
    public void run() {
        // Passes itself to ImageFileCallback so the callback can reach prepareTask and file; owner
        // and activity come from the prepare task's parent.
        AlbumAPI.openImageEditor(prepareTask.parent.owner, prepareTask.parent.activity, file, new ImageFileCallback(this));
    }
}
