/*
 * A play callback that also announces the moment playback starts.
 */
package com.wellevia.activity.audio;

public interface IAudioStartPlayingCallback extends IAudioPlayCallback {
    void onStartPlaying();
}
