/*
 * Adds a single notice that the voice room was left to the base voice callback.
 */
package com.wellevia.activity.audio;

public interface IAudioRoomExitCallback extends IAudioBaseCallback {
    void onExitRoom();
}
