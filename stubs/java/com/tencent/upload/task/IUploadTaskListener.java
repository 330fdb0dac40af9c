// Stand-in for Tencent's cloud upload SDK (com.tencent.upload): upload progress and result.
package com.tencent.upload.task;

import com.tencent.upload.task.data.FileInfo;

public interface IUploadTaskListener {
    void onUploadStateChange(ITask.TaskState taskState);

    void onUploadProgress(long totalSize, long sendSize);

    void onUploadSucceed(FileInfo result);

    void onUploadFailed(int errorCode, String errorMsg);
}
