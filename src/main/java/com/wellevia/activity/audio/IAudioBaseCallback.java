/*
 * Shared failure report for the audio callbacks: an error code and a message.
 */
package com.wellevia.activity.audio;

public interface IAudioBaseCallback {
    void onFail(int errorCode, String msg);
}
