/*
 * The hide callbacks form a chain, onPanelHide to onHideAllPanel to onPanelHidden, and
 * keyboard-show, panel-show and size-change each forward one step. Overriding a link without
 * calling the interface's default cuts off every link after it.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

import com.wellevia.activity.panel.view.panel.BasePanel;

/**
 * Panel state events. PanelSwitchHelper calls onPanelHide, onKeyboardShow, onPanelShow(panel) and
 * onPanelSizeChange; the defaults pass each on under the other names its users implement.
 */
public interface PanelStateListener {
    /**
     * The no-argument onPanelShow, onPanelInfoChanged and onPanelLayoutChanged forward nowhere and
     * are unrelated to onPanelShow(BasePanel).
     */
    default void onPanelShow() {
    }

    default void onPanelInfoChanged(BasePanel basePanel) {
    }

    default void onPanelLayoutChanged(BasePanel basePanel, boolean isVisible, int left, int top, int right, int bottom) {
    }

    default void onPanelHide() {
        onHideAllPanel();
    }

    default void onHideAllPanel() {
        onPanelHidden();
    }

    /**
     * End of the hide chain, reached only when neither earlier link is overridden.
     */
    default void onPanelHidden() {
    }

    default void onKeyboardShow() {
        onKeyboardShown();
    }

    default void onKeyboardShown() {
    }

    default void onPanelShow(BasePanel panel) {
        onPanelShown(panel);
    }

    default void onPanelShown(BasePanel panel) {
    }

    default void onPanelSizeChange(BasePanel panel, boolean portrait, int oldWidth, int oldHeight, int width, int height) {
        onPanelSizeChanged(panel, portrait, oldWidth, oldHeight, width, height);
    }

    default void onPanelSizeChanged(BasePanel panel, boolean portrait, int oldWidth, int oldHeight, int width, int height) {
    }
}
