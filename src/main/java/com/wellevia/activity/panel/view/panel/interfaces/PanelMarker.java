package com.wellevia.activity.panel.view.panel.interfaces;

/**
 * 面板标记接口
 */
public interface PanelMarker {}
