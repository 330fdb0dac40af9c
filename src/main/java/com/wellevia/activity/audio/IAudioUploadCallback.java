/*
 * On upload success, hands back the url suffix, the file id and the duration of the voice file.
 */
package com.wellevia.activity.audio;

public interface IAudioUploadCallback extends IAudioBaseCallback {
    void onSuccess(String urlSuffix, String fileId, int duration);
}
