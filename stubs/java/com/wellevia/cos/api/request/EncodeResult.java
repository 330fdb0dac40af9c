// Stands in for the maker's COS storage SDK (com.wellevia.cos): the result of getFileInfo.
package com.wellevia.cos.api.request;

public class EncodeResult {
    private final String fileBase64;
    private final long fileLength;
    private final byte[] fileBytes;
    private final String filePath;

    public EncodeResult(String fileBase64, long fileLength, byte[] fileBytes, String filePath) {
        this.fileBase64 = fileBase64;
        this.fileLength = fileLength;
        this.fileBytes = fileBytes;
        this.filePath = filePath;
    }

    public String getFileBase64() {
        return fileBase64;
    }

    public long getFileLength() {
        return fileLength;
    }

    public byte[] getFileBytes() {
        return fileBytes;
    }

    public String getFilePath() {
        return filePath;
    }
}
