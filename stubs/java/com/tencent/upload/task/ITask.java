// Stand-in for Tencent's cloud upload SDK (com.tencent.upload): a task with its bucket, file id and signature.
package com.tencent.upload.task;

public abstract class ITask {
    public enum TaskState { SENDING, SUCCEED, FAILED }

    private String bucket;
    private String fileId;
    private String auth;

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getBucket() {
        return bucket;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getAuth() {
        return auth;
    }
}
