// Stands in for the maker's COS storage SDK (com.wellevia.cos): the answer to a video upload.
package com.wellevia.cos.api.result;

public class UploadVideoResult extends UploadResult {
    public String videoCover;
}
