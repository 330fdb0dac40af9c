/*
 * Thin ImageSpan subclass with no extra behaviour; its distinct type is what separates emoji spans
 * from other ImageSpans in the text.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Marks one emoji code in the input text so it is drawn and deleted as a whole.
 */
public class EmotionSpan extends ImageSpan {
    public EmotionSpan(Drawable drawable) {
        super(drawable);
    }
}
