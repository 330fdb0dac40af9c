package com.wellevia.activity.panel.view.panel;

/**
 * A panel that PanelSwitchHelper can show in place of the keyboard.
 */
public interface BasePanel {
    /** Id of the view whose tap toggles this panel. */
    int getTriggerViewId();
}
