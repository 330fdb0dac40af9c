/*
 * Single completion callback that receives an AudioUploadResult, with no separate failure method.
 */
package com.wellevia.activity.audio;

import com.wellevia.activity.bean.open.AudioUploadResult;

public interface IAudioRecognizedCallback {
    void onComplete(AudioUploadResult result);
}
