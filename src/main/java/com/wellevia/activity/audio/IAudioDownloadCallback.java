/*
 * Success gives local and net urls with a duration; failures come through onFail.
 */
package com.wellevia.activity.audio;

public interface IAudioDownloadCallback extends IAudioBaseCallback {
    void onSuccess(String localUrl, String netUrl, int duration);
}
