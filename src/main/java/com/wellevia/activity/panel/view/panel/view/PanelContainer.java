/*
 * Plain FrameLayout with only the layout constructor and no behaviour of its own, so the
 * visibility of its panels is managed from outside it.
 */
package com.wellevia.activity.panel.view.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the EmotionPanelView panels under the content; PanelSwitchHelper shows one at a time.
 */
public class PanelContainer extends FrameLayout {
    public PanelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
