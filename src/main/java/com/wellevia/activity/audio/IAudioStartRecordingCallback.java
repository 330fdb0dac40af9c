/*
 * A record callback that also announces the moment recording starts.
 */
package com.wellevia.activity.audio;

public interface IAudioStartRecordingCallback extends IAudioRecordCallback {
    void onStartRecording();
}
