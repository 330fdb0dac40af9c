// Stands in for the maker's COS storage SDK (com.wellevia.cos): MD5 and length of the file to upload.
package com.wellevia.cos.api.request;

public class FileCommonInfo {
    String fileBase64;
    long fileLength;

    public String fileBase64() {
        return fileBase64;
    }

    public void setFileBase64(String fileBase64) {
        this.fileBase64 = fileBase64;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }
}
