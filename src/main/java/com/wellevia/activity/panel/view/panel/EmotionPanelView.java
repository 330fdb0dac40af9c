/*
 * Inflates its panel layout from XML attributes and gives its trigger id to PanelSwitchHelper.
 */
package com.wellevia.activity.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A panel shown in place of the keyboard. XML attributes: panel_layout (the layout it inflates)
 * and panel_trigger (the id of the view whose tap toggles it).
 */
public class EmotionPanelView extends FrameLayout implements BasePanel {
    private int triggerViewId;

    public EmotionPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layout = 0;
        // Attributes are matched by name alone, whatever their namespace, and a value that is not
        // a resource reference reads as 0.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("panel_layout".equals(attrs.getAttributeName(i))) {
                layout = attrs.getAttributeResourceValue(i, 0);
            } else if ("panel_trigger".equals(attrs.getAttributeName(i))) {
                triggerViewId = attrs.getAttributeResourceValue(i, 0);
            }
        }
        // With no panel_layout the view stays empty, and a missing panel_trigger leaves the
        // trigger id at 0.
        if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, this, true);
        }
    }

    @Override
    public int getTriggerViewId() {
        return triggerViewId;
    }
}
