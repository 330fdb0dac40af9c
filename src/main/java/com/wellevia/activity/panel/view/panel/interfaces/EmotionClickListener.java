/*
 * Callback contract for emotion clicks, with a second form that also carries text.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

import com.wellevia.activity.panel.view.panel.emotion.EmotionData;

/**
 * 表情点击事件
 */
public interface EmotionClickListener {

    void onEmotionClick(EmotionData emotionData);

    void onEmotionClickWithText(EmotionData emotionData, String text);
}
