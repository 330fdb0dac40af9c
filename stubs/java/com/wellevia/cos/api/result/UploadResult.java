// Stands in for the maker's COS storage SDK (com.wellevia.cos): the answer to an image or file upload.
package com.wellevia.cos.api.result;

public class UploadResult {
    public String accessUrl;
    public String jsonInfo;
    public int isUploadUrl;

    @Override
    public String toString() {
        return "UploadResult{accessUrl=" + accessUrl + ", jsonInfo=" + jsonInfo + ", isUploadUrl=" + isUploadUrl + "}";
    }
}
