/*
 * On success, hands back the app id string that was set.
 */
package com.wellevia.activity.audio;

public interface IAudioSetAppIdCallback extends IAudioBaseCallback {
    void onSuccess(String appId);
}
