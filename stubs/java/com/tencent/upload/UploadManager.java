// Stand-in for Tencent's cloud upload SDK (com.tencent.upload): keeps the "cloud" bucket as a folder in the app's
// files dir (qcloud/<appId>/<bucket>/<fileId>); upload copies the file there, delete removes it.
package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileDeleteTask;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class UploadManager {
    private final File root;

    public UploadManager(Context context, String appId, Const.FileType type, String persistenceId) {
        root = new File(context.getFilesDir(), "qcloud/" + appId);
    }

    public void upload(PhotoUploadTask task) {
        File source = new File(task.getFilePath());
        if (!source.isFile() || task.getFileId() == null) {
            task.getListener().onUploadStateChange(ITask.TaskState.FAILED);
            task.getListener().onUploadFailed(-1, "file not found: " + task.getFilePath());
            return;
        }
        File target = new File(root, task.getBucket() + "/" + task.getFileId());
        try {
            task.getListener().onUploadStateChange(ITask.TaskState.SENDING);
            target.getParentFile().mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            task.getListener().onUploadProgress(source.length(), source.length());
            FileInfo info = new FileInfo();
            info.fileId = task.getFileId();
            info.url = target.toURI().toString();
            task.getListener().onUploadStateChange(ITask.TaskState.SUCCEED);
            task.getListener().onUploadSucceed(info);
        } catch (Exception e) {
            task.getListener().onUploadStateChange(ITask.TaskState.FAILED);
            task.getListener().onUploadFailed(-2, String.valueOf(e.getMessage()));
        }
    }

    public void sendCommand(FileDeleteTask task) {
        File target = new File(root, task.getBucket() + "/" + task.getFileId());
        if (target.delete()) {
            task.getListener().onSuccess(null);
        } else {
            task.getListener().onFailure(-1, "file not found: " + task.getFileId());
        }
    }
}
