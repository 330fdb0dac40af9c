/*
 * Immutable value holder for one window's measured bar and content sizes in pixels; each field is
 * set once in the constructor and read directly, so a new measurement needs a new instance.
 */
package com.wellevia.activity.panel.view.panel.device;

import android.view.Window;

/**
 * Measured screen bars and sizes (px) of one window orientation, as DeviceLayoutHelper caches them.
 */
public class PanelLayoutInfo {
    /**
     * The window the sizes were measured from, kept as a plain reference alongside the numbers.
     */
    public final Window window;
    /**
     * Set by the caller; this class does not compute or check it.
     */
    public final boolean isPortraitOrTablet;
    public final int statusBarHeight;
    public final int contentWidth;
    public final int navigationBarHeight;
    public final int leftBarHeight;
    public final int rightBarHeight;
    public final int screenHeight;

    public PanelLayoutInfo(Window window, boolean isPortraitOrTablet, int statusBarHeight, int contentWidth,
                           int navigationBarHeight, int leftBarHeight, int rightBarHeight, int screenHeight) {
        this.window = window;
        this.isPortraitOrTablet = isPortraitOrTablet;
        this.statusBarHeight = statusBarHeight;
        this.contentWidth = contentWidth;
        this.navigationBarHeight = navigationBarHeight;
        this.leftBarHeight = leftBarHeight;
        this.rightBarHeight = rightBarHeight;
        this.screenHeight = screenHeight;
    }
}
