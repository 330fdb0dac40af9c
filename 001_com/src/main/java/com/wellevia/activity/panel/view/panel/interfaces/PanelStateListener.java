package com.wellevia.activity.panel.view.panel.interfaces;

import com.wellevia.activity.panel.view.panel.BasePanel;

public interface PanelStateListener {

    /**
     * 显示发生变化
     */
    void onPanelShow();

    /**
     * 信息发生变化
     */
    void onPanelInfoChanged(BasePanel basePanel);

    /**
     * 布局位置发生变化
     */
    void onPanelLayoutChanged(BasePanel basePanel, boolean isVisible, int left, int top, int right, int bottom);

    /**
     * 隐藏事件
     */
    void onPanelHide();


}
