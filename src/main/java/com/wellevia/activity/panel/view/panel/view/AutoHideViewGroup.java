/*
 * A LinearLayout that asks its PanelSwitchHelper to hide the panel and soft keyboard whenever a
 * touch reaches this group's own onTouchEvent.
 */
package com.wellevia.activity.panel.view.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.wellevia.activity.panel.view.panel.PanelSwitchHelper;

/**
 * 监测到触摸事件时隐藏软键盘和面板
 *
 */
public class AutoHideViewGroup extends LinearLayout
{
    public AutoHideViewGroup(Context context)
    {
        super(context);
    }

    public AutoHideViewGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Runs only for touches that no child consumed. The hide request fires on every such event,
     * and super still decides whether the touch is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (panelSwitchHelper != null)
        {
            panelSwitchHelper.hidePanelAndKeyboard();

        }
        return super.onTouchEvent(event);
    }

    /**
     * Null until setPanelSwitchHelper is called; touches then hide nothing.
     */
    PanelSwitchHelper panelSwitchHelper;

    public void setPanelSwitchHelper(PanelSwitchHelper panelSwitchHelper)
    {
        this.panelSwitchHelper = panelSwitchHelper;
    }
}
