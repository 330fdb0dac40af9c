/*
 * Forwards a ready pack to the fragment's EmotionPanelController, and drops it when the fragment
 * or controller is null. Failures are written to the log and go nowhere else.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

import com.wellevia.activity.panel.view.panel.EmotionDialogFragment;
import com.wellevia.activity.panel.view.panel.EmotionPanelController;
import com.wellevia.activity.panel.view.panel.emotion.EmotionData;
import com.wellevia.activity.utils.Logger;

/**
 * Loads a downloaded pack into the dialog's emotion panel; a failure is only logged.
 */
public class EmotionPanelInterfaceImpl implements EmotionPanelInterface {
    private final EmotionDialogFragment fragment;

    public EmotionPanelInterfaceImpl(EmotionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEmojiReady(EmotionData data) {
        // The controller is looked up on every call rather than held, so a null controller at that
        // moment just drops the result.
        EmotionPanelController controller = fragment == null ? null : fragment.getEmotionController();
        if (controller != null) {
            controller.loadEmotion(data);
        }
    }

    @Override
    public void onEmojiFailed(EmotionData data, String msg) {
        // The message shows the pack's local path, or null when data is null, so a missing data
        // object cannot throw here.
        Logger.e("onEmojiFailed " + (data == null ? null : data.localPath) + ", msg = " + msg);
    }
}
