/*
 * Callback pair for the outcome of preparing one EmotionData: one method for success, and one for
 * failure with a message.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

import com.wellevia.activity.panel.view.panel.emotion.EmotionData;

/**
 * Emoji pack download results handed to an open emotion panel.
 */
public interface EmotionPanelInterface {
    void onEmojiReady(EmotionData data);

    void onEmojiFailed(EmotionData data, String msg);
}
