package com.wellevia.activity.audio;

/**
 * Receives a decibel level, or -1 when it cannot be read.
 */
public interface IAudioRecordAmplitudeCallback {
    /**
     * 音量分贝回调
     * @param db 分贝值
     */
    void onMicDB(double db);
}
