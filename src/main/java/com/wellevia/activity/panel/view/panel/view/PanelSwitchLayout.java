/*
 * Forces vertical orientation and answers reset-state queries through the bound PanelSwitchHelper.
 * Until bindHelper runs it reports the reset state, so a reset request before binding does
 * nothing.
 */
package com.wellevia.activity.panel.view.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.wellevia.activity.panel.view.panel.PanelSwitchHelper;

/**
 * Vertical root of the chat input: content container above, panel container below. The helper
 * bound by PanelSwitchHelper.build() keeps the keyboard/panel state.
 */
public class PanelSwitchLayout extends LinearLayout {
    private PanelSwitchHelper helper;

    public PanelSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void bindHelper(PanelSwitchHelper helper) {
        this.helper = helper;
    }

    /** True when neither keyboard nor panel is showing. */
    public boolean isResetState() {
        // A missing helper counts as reset, which also guarantees helper is non-null when
        // checkoutPanelNoneWhenShow calls it.
        return helper == null || helper.isReset();
    }

    public void checkoutPanelNoneWhenShow() {
        // Hides only when a keyboard or panel is actually showing.
        if (!isResetState()) {
            helper.hidePanelAndKeyboard();
        }
    }
}
