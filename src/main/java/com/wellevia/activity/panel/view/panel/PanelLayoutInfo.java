/*
 * A plain holder: the constructor sets the dp placement, while panelLeft, panelWidth, totalWidth
 * and placeholderView are public fields left at their defaults for other code to fill.
 */
package com.wellevia.activity.panel.view.panel;

import android.view.View;

/**
 * Where the chat panel sits (dp, -1 = unset) and the sizes worked out from it (px).
 */
public class PanelLayoutInfo {
    public float marginLeft;
    public float marginTop;
    public float width;
    public float height;
    public float panelLeft;
    public int panelWidth;
    public int totalWidth;
    public View placeholderView;

    public PanelLayoutInfo(float x, float y, float width, float height) {
        this.marginLeft = x;
        this.marginTop = y;
        this.width = width;
        this.height = height;
    }
}
