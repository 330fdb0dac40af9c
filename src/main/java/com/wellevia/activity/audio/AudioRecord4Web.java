/*
 * Bridges a web page's voice-message recording to the system recorder through one shared instance.
 * startRecord stores the message id, clears any earlier stop callback and starts the recorder. A
 * successful start is answered on the start callback. Completion or failure goes to the stop
 * callback if stopRecord set one, and otherwise to the start callback.
 */
package com.wellevia.activity.audio;

import android.app.Activity;

import com.wellevia.activity.utils.JsUploadUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.JsCallback;

import org.json.JSONObject;

/**
 * Voice messages of a web page: records with the system recorder (up to 60 s); the start callback hears that
 * recording began, the stop callback gets the file path and duration.
 */
public class AudioRecord4Web {
    /**
     * Because there is a single instance, a new startRecord overwrites the message id and stop
     * callback of any earlier recording.
     */
    private static final AudioRecord4Web INSTANCE = new AudioRecord4Web();
    private String audioMessageId;
    private JsCallback stopCallback;

    public static AudioRecord4Web getInstance() {
        return INSTANCE;
    }

    public void startRecord(Activity activity, String audioMessageId, final JsCallback callback) {
        this.audioMessageId = audioMessageId;
        // Cleared so that a stop callback left over from an earlier recording cannot receive this
        // recording's result.
        stopCallback = null;
        // 60000 ms sets the 60 s cap on a recording.
        AudioSystemRecorder.getInstance().startRecordVoice(activity, 60000, new IAudioSystemStartCallback() {
            @Override
            public void onStartRecording() {
                JsUploadUtils.callbackSuccess("audioMessageId", AudioRecord4Web.this.audioMessageId, callback);
            }

            @Override
            public void onComplete(String filePath, int duration) {
                // If a recording reaches the 60 s limit without stopRecord, stopCallback is null
                // and the start callback gets the result. Clearing the field afterwards means a
                // stop callback is used only once.
                JsCallback target = stopCallback != null ? stopCallback : callback;
                stopCallback = null;
                try {
                    JSONObject result = new JSONObject().put("audioMessageId", AudioRecord4Web.this.audioMessageId)
                            .put("filePath", filePath).put("duration", duration);
                    // The reply has the shape
                    // {"code":0,"message":...,"result":{"audioMessageId","filePath","duration"}}.
                    target.call(new JSONObject().put("code", 0).put("message", "成功").put("result", result).toString());
                } catch (Exception e) {
                    // A failure while building the JSON is only logged, so the page then gets no
                    // reply at all.
                    Logger.e("AudioRecord4Web onComplete catch :" + e.getMessage());
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                JsCallback target = stopCallback != null ? stopCallback : callback;
                stopCallback = null;
                JsUploadUtils.callbackFail(errorCode, msg, target);
            }
        });
    }

    public void stopRecord(JsCallback callback) {
        // Set before stopping so that the onComplete or onFail caused by this stop reaches this
        // callback instead of the start callback.
        stopCallback = callback;
        AudioSystemRecorder.getInstance().stopRecordVoice();
    }
}
