/*
 * Adds a success notice for setting the audio role; no value comes with it.
 */
package com.wellevia.activity.audio;

public interface IAudioSetAudioRoleCallback extends IAudioBaseCallback {
    void onSuccess();
}
