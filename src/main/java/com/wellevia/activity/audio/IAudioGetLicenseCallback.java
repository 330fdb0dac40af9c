/*
 * Success carries no data; failures arrive through inherited onFail.
 */
package com.wellevia.activity.audio;

public interface IAudioGetLicenseCallback extends IAudioBaseCallback {
    void onSuccess();
}
