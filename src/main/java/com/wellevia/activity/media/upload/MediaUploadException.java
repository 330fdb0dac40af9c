/*
 * Carries the numeric failure code from the COS upload callbacks, or a local code such as -501,
 * with the message and cause.
 */
package com.wellevia.activity.media.upload;

/** A failed media upload with the code of the COS layer. */
public class MediaUploadException extends Exception {
    private final int code;

    public MediaUploadException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
