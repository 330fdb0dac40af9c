/*
 * Success delivers a content string with a session id; failures come through onFail.
 */
package com.wellevia.activity.audio;

public interface IAudioRecognizeCallback extends IAudioBaseCallback {
    void onSuccess(String content, String sessionId);
}
