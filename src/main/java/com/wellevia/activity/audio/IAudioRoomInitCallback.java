/*
 * Adds a success notice for voice room setup to the base voice callback.
 */
package com.wellevia.activity.audio;

public interface IAudioRoomInitCallback extends IAudioBaseCallback {
    void onSuccess();
}
