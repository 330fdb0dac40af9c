// Stand-in for Tencent's cloud upload SDK (com.tencent.upload): an uploaded file.
package com.tencent.upload.task.data;

public class FileInfo {
    public String url;
    public String fileId;
}
