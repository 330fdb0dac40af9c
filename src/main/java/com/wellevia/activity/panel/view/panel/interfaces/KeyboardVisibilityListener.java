/*
 * Keyboard show and hide callback with two names: onKeyboardStateChanged forwards to
 * onKeyboardVisibilityChanged, so callers use the first and implementers override the second.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

/**
 * 输入键盘状态监听接口
 */
public interface KeyboardVisibilityListener {

    /**
     * 键盘状态发生变化
     *
     * @param isVisible      是否显示
     * @param keyboardHeight 键盘高度
     */
    default void onKeyboardStateChanged(boolean isVisible, int keyboardHeight) {
        onKeyboardVisibilityChanged(isVisible, keyboardHeight);
    }

    /** The name the controllers implement. */
    default void onKeyboardVisibilityChanged(boolean isVisible, int keyboardHeight) {
    }
}
