/*
 * Forwards emotion clicks to the receiver the dispatcher was built with. That receiver is either
 * the EmotionPanelController taken from a dialog fragment or a ChatPanelController. Each
 * constructor fills at most one of the two fields, so a click normally reaches a single receiver.
 * A null argument leaves both fields empty, and clicks are then dropped.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

import com.wellevia.activity.panel.view.panel.ChatPanelController;
import com.wellevia.activity.panel.view.panel.EmotionDialogFragment;
import com.wellevia.activity.panel.view.panel.EmotionPanelController;
import com.wellevia.activity.panel.view.panel.emotion.EmotionData;

/**
 * 表情点击事件 分发者
 */
public class EmotionClickDispatcher implements EmotionClickListener {

    private EmotionPanelController emotionCallback;
    private ChatPanelController selectionListener;

    public EmotionClickDispatcher(EmotionDialogFragment emotionDialogFragment) {
        if (emotionDialogFragment != null) {
            // The controller is read once, at construction, so a controller the fragment creates
            // later is never picked up.
            emotionCallback = emotionDialogFragment.getEmotionController();
        }
    }

    public EmotionClickDispatcher(ChatPanelController panelController) {
        if (panelController != null) {
            selectionListener = panelController;
        }
    }


    @Override
    public void onEmotionClick(EmotionData emotionData) {
        if (emotionCallback != null) {
            // A plain click has no text, so null is passed where the text variant passes its
            // string.
            emotionCallback.onEmotionSelected(emotionData, null);
        }

        if (selectionListener != null) {
            selectionListener.onEmotionSelected(emotionData, null);
        }
    }

    @Override
    public void onEmotionClickWithText(EmotionData emotionData, String text) {
        if (emotionCallback != null) {
            emotionCallback.onEmotionSelected(emotionData, text);
        }

        if (selectionListener != null) {
            selectionListener.onEmotionSelected(emotionData, text);
        }
    }

}
