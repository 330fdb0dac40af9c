/*
 * Hands back the duration found for a voice file together with that file's url.
 */
package com.wellevia.activity.audio;

public interface IGetAudioDurationCallback {
    void onResult(String url, int duration);
}
