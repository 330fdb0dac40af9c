/*
 * Receives recording results; the record loop in AudioRoomUserListManager feeds onMicVolume on
 * each tick.
 */
package com.wellevia.activity.audio;

public interface IAudioRecordCallback extends IAudioBaseCallback {
    void onProgress(String content, String sessionId);

    void onMicVolume(int volume);

    void onComplete(int duration, String origAudioPath, int origAudioLength);

}
