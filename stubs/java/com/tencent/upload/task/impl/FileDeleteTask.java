// Stand-in for Tencent's cloud upload SDK (com.tencent.upload): deletes one uploaded file.
package com.tencent.upload.task.impl;

import com.tencent.upload.Const;
import com.tencent.upload.task.ITask;

public class FileDeleteTask extends ITask {
    public interface IListener {
        void onSuccess(Void result);

        void onFailure(int code, String msg);
    }

    private final IListener listener;

    public FileDeleteTask(String bucket, Const.FileType type, String fileId, IListener listener) {
        setBucket(bucket);
        setFileId(fileId);
        this.listener = listener;
    }

    public IListener getListener() {
        return listener;
    }
}
