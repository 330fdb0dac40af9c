/*
 * Success gives a file path with its duration in milliseconds; failures use onFail.
 */
package com.wellevia.activity.audio;

public interface IAudioGetVoiceFileDurationCallback extends IAudioBaseCallback {
    void onSuccess(String filePath, int durationMs);
}
