/*
 * Adds a start notice to the system recorder callback. AudioRecord4Web uses it to answer the
 * page's start request.
 */
package com.wellevia.activity.audio;

public interface IAudioSystemStartCallback extends IAudioSystemCallback {
    void onStartRecording();
}
