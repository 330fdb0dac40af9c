/*
 * Content area that, with the touch hook on, resets the input state on each touch-down: it walks
 * up to the nearest PanelSwitchLayout ancestor and asks it to hide the panel and keyboard.
 * Interception never claims the gesture, so the children still receive the touch after the reset.
 */
package com.wellevia.activity.panel.view.panel.view.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.wellevia.activity.panel.view.panel.view.PanelSwitchLayout;

/**
 * Content area above the panels. With the touch hook on, a tap on the content closes the
 * keyboard or panel; getResetActionImpl().reset() does the same on demand.
 */
public class RelativeContentContainer extends RelativeLayout {
    private boolean hookTouch;

    private final ResetAction resetAction = new ResetAction() {
        @Override
        public void reset() {
            ViewParent parent = getParent();
            // Walks past any intermediate parents; with no PanelSwitchLayout ancestor, reset does
            // nothing.
            while (parent != null && !(parent instanceof PanelSwitchLayout)) {
                parent = parent.getParent();
            }
            if (parent != null) {
                ((PanelSwitchLayout) parent).checkoutPanelNoneWhenShow();
            }
        }
    };

    public RelativeContentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHookTouchChanged(boolean hookTouch) {
        this.hookTouch = hookTouch;
    }

    public ResetAction getResetActionImpl() {
        return resetAction;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN triggers a reset, so there is one reset per gesture and moves or ups
        // never repeat it.
        if (hookTouch && ev.getAction() == MotionEvent.ACTION_DOWN) {
            resetAction.reset();
        }
        // Returns the default decision so the tap still reaches the content's children.
        return super.onInterceptTouchEvent(ev);
    }

    public interface ResetAction {
        void reset();
    }
}
