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
    void onKeyboardStateChanged(boolean isVisible, int keyboardHeight);
}
