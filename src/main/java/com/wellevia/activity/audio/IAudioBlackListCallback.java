/*
 * Adds a success report with no data to the inherited failure report.
 */
package com.wellevia.activity.audio;

public interface IAudioBlackListCallback extends IAudioBaseCallback {
    void onSuccess();
}
