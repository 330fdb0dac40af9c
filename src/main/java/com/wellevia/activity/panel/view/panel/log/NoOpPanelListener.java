/*
 * Do-nothing listener for the four panel interfaces, shared as a lazily created singleton. It
 * overrides entry points such as onKeyboardStateChanged and onPanelHide with empty bodies, so
 * their forwarding defaults never run through it. Methods it leaves alone, such as onKeyboardShow,
 * onPanelShow(BasePanel) and onPanelSizeChange, still run the interfaces' defaults, which end in
 * empty methods.
 */
package com.wellevia.activity.panel.view.panel.log;

import android.view.View;

import com.wellevia.activity.panel.view.panel.BasePanel;
import com.wellevia.activity.panel.view.panel.interfaces.FocusChangeListener;
import com.wellevia.activity.panel.view.panel.interfaces.KeyboardVisibilityListener;
import com.wellevia.activity.panel.view.panel.interfaces.PanelStateListener;
import com.wellevia.activity.panel.view.panel.interfaces.ViewClickListener;

/**
 * 面板监听的空实现（单例）
 */
public class NoOpPanelListener implements FocusChangeListener, KeyboardVisibilityListener, PanelStateListener, ViewClickListener {

    /**
     * Volatile so that a thread passing the unlocked check cannot see a partly constructed
     * instance.
     */
    private volatile static NoOpPanelListener sInstance = null;

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two racing
     * threads from each creating one.
     */
    public static NoOpPanelListener getInstance() {
        if (sInstance == null) {
            synchronized (NoOpPanelListener.class) {
                if (sInstance == null) {
                    sInstance = new NoOpPanelListener();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onPanelShow() {

    }

    @Override
    public void onKeyboardStateChanged(boolean shown, int height) {

    }

    @Override
    public void onPanelInfoChanged(BasePanel panel) {

    }

    /**
     * Parameter names differ from the interface's, which is allowed because overriding matches
     * only types and order.
     */
    @Override
    public void onPanelLayoutChanged(BasePanel basePanel, boolean firstRecord, int panelWidth, int panelHeight, int onScreenHeight,
                                     int keyboardHeight) {

    }

    @Override
    public void onPanelHide() {

    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
