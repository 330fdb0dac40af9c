/*
 * onComplete receives the played path; AudioSystemRecorder reports failures as -501 or -502.
 */
package com.wellevia.activity.audio;

public interface IAudioPlayCallback extends IAudioBaseCallback {
    void onComplete(String filePath);
}
