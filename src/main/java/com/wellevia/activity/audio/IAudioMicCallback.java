/*
 * A plain success signal beside the inherited code-and-message failure.
 */
package com.wellevia.activity.audio;

public interface IAudioMicCallback extends IAudioBaseCallback {
    void onSuccess();
}
