/*
 * Writes downloaded image bytes off the main thread to the file that ImageDownloadCallback2 chose.
 * The bytes go to a sibling temp file, which is then renamed to the final name. Each outcome
 * (success, rename failure, or one of three exception kinds) is handed to
 * ThreadHelper.runOnMainThread as a small runnable that reads the listener state from parent.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.thread.ThreadHelper;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class ImageFileWriteTask implements Runnable {
    final ImageDownloadCallback2 parent;
    final String namedFilePath;
    final File targetFile;
    final byte[] fileBytes;

    ImageFileWriteTask(ImageDownloadCallback2 owner, String path, File file, byte[] bytes) {
        parent = owner;
        namedFilePath = path;
        targetFile = file;
        fileBytes = bytes;
    }

    @Override
    public void run() {
        try {
            // The name is the text after the last slash, so "/data/img/a.jpg" gives "a.jpg"; with
            // no slash, lastIndexOf returns -1 and the whole path is used.
            String name = namedFilePath.substring(namedFilePath.lastIndexOf("/") + 1);
            Logger.d("UploadAndDownloadManager downloadImageFromCos filePath. fileName = " + name);
            // Bytes go to a temp file first and are then renamed into place.
            File temp = new File(targetFile.getParentFile(), name + ".temp");
            if (temp.exists()) {
                FileUtils2.deleteFileOrDir(temp);
            }

            FileOutputStream fos = new FileOutputStream(temp);
            fos.write(fileBytes, 0, fileBytes.length);
            fos.flush();
            StreamUtils.closeStream(fos);

            // File.renameTo behaves differently across platforms when the destination exists, so
            // any existing file of that name is removed first.
            File result = new File(targetFile.getParentFile(), name);
            if (result.exists()) {
                FileUtils2.deleteFileOrDir(result);
            }

            Logger.d("UploadAndDownloadManager downloadImageFromCos renameTo.");
            // A false return from renameTo and a missing result file are both treated as failure.
            if (!temp.renameTo(result) || !result.exists()) {
                Logger.d("UploadAndDownloadManager downloadImageFromCos renameTo fail or file not exists.");
                ThreadHelper.runOnMainThread(new RenameFailNotifier(this));
                return;
            }

            ThreadHelper.runOnMainThread(new DownloadBytesRunnable(this));
        } catch (FileNotFoundException fe) {
            Logger.d("UploadAndDownloadManager downloadImageFromCos FileNotFoundException e = " + fe.getMessage());
            ThreadHelper.runOnMainThread(new FileNotFoundNotifier(this, fe));
        } catch (IOException ie) {
            Logger.d("UploadAndDownloadManager downloadImageFromCos IOException e = " + ie.getMessage());
            ThreadHelper.runOnMainThread(new IoExceptionNotifier(this, ie));
        } catch (Exception e) {
            Logger.d("UploadAndDownloadManager downloadImageFromCos Exception e = " + e.getMessage());
            ThreadHelper.runOnMainThread(new ExceptionNotifier(this, e));
        }
    }
}
