/*
 * A system recorder callback whose onComplete receives the recorded file path and its duration.
 */
package com.wellevia.activity.audio;

public interface IAudioSystemCallback extends IAudioBaseCallback {
    void onComplete(String filePath, int duration);
}
