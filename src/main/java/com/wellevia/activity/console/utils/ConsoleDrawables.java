/*
 * Builds the console's two drawables from named resources read through DisplayHelper: a divider in
 * the deep gray colour, and the rounded green background of the floating console button.
 */
package com.wellevia.activity.console.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;

/**
 * drawable工具类
 */

public class ConsoleDrawables {

    /**
     * 水平/垂直分隔线
     */
    public static ShapeDrawable createDividerDrawable(Context context) {
        // No shape or size is set, so the drawable has no intrinsic size and covers whatever
        // bounds its view gives it.
        ShapeDrawable drawable = new ShapeDrawable();
        int w = DisplayHelper.getInstance().getDimensionPixels(context, "log_console_divider");
        drawable.getPaint().setStrokeWidth(w);
        drawable.getPaint().setColor(DisplayHelper.getInstance().getColor(context, "log_console_gray_deep"));
        return drawable;
    }

    /**
     * 快速输出日志按钮
     */
    public static GradientDrawable createButtonDrawable(Context context) {
        int w = DisplayHelper.getInstance().getDimensionPixels(context, "console_width");
        int h = DisplayHelper.getInstance().getDimensionPixels(context, "console_height");
        int radius = DisplayHelper.getInstance().getDimensionPixels(context, "console_radius");
        GradientDrawable drawable = new GradientDrawable();
        // A view using this as its background takes the intrinsic size as its minimum, so the
        // console button is at least console_width by console_height pixels.
        drawable.setSize(w, h);
        drawable.setCornerRadius(radius);
        drawable.setColor(DisplayHelper.getInstance().getColor(context, "log_console_green"));
        return drawable;
    }
}
