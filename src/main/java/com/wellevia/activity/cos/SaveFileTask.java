/*
 * Writes downloaded image bytes to disk on a worker thread and reports the outcome on the main
 * thread. It writes to a ".temp" file in the target's directory, removes any existing final file,
 * then renames the temp file into place. A successful or failed rename posts RenameSuccessRunnable
 * or RenameFailRunnable. Thrown exceptions post FileNotFoundRunnable, IoErrorRunnable or
 * ExceptionRunnable. Each of these runnables reads the ImageDownloadCallback and url from this
 * task.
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

class SaveFileTask implements Runnable {

    final ImageDownloadCallback callback;
    final String url;
    final File target;
    final byte[] bytes;

    SaveFileTask(ImageDownloadCallback callback,
                 String url,
                 File target,
                 byte[] bytes) {
        this.callback = callback;
        this.url = url;
        this.target = target;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        try {
            // The file name is the part of url after the last '/'; for example, "cache/img/a.png"
            // gives "a.png". With no '/', lastIndexOf returns -1 and the whole string is used.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            Logger.d("UploadAndDownloadManager downloadImageUrl filePath. fileName = " + fileName);
            // 先写入 .temp 临时文件，再重命名为目标文件
            File namedFile = new File(target.getParentFile(), fileName + ".temp");
            if (namedFile.exists()) {
                FileUtils2.deleteFileOrDir(namedFile);
            }

            FileOutputStream outputStream = new FileOutputStream(namedFile);
            outputStream.write(bytes, 0, bytes.length);

            outputStream.flush();
            StreamUtils.closeQuietly(outputStream);

            final File fileRenamed = new File(target.getParentFile(), fileName);
            // File.renameTo depends on the platform when the destination already exists, so any
            // existing final file is deleted first.
            if (fileRenamed.exists()) {
                FileUtils2.deleteFileOrDir(fileRenamed);
            }
            Logger.d("UploadAndDownloadManager downloadImageUrl renameTo.");
            // Success also requires the renamed file to exist afterwards, and either outcome is
            // posted to the main thread.
            if (namedFile.renameTo(fileRenamed) && fileRenamed.exists()) {
                ThreadHelper.runOnMainThread(new RenameSuccessRunnable(SaveFileTask.this));
            } else {
                Logger.d("UploadAndDownloadManager downloadImageUrl renameTo fail or file not exists.");
                ThreadHelper.runOnMainThread(new RenameFailRunnable(SaveFileTask.this));
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so its catch has to come before
            // the IOException one.
            Logger.d("UploadAndDownloadManager downloadImageUrl FileNotFoundException e = " + e.getMessage());
            ThreadHelper.runOnMainThread(new FileNotFoundRunnable(SaveFileTask.this, e));
        } catch (IOException e) {
            Logger.d("UploadAndDownloadManager downloadImageUrl IOException e = " + e.getMessage());
            ThreadHelper.runOnMainThread(new IoErrorRunnable(SaveFileTask.this, e));
        } catch (Exception e) {
            // Catches every other exception, for example one from a null bytes array.
            Logger.d("UploadAndDownloadManager downloadImageUrl Exception e = " + e.getMessage());
            ThreadHelper.runOnMainThread(new ExceptionRunnable(SaveFileTask.this, e));
        }
    }
}
