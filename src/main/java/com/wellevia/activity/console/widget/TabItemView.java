/*
 * A TextView used as one tab. Its owner sets the label and index, switches the checked look, and
 * gets the tab's index back on click through OnTabSelectedListener.
 */
package com.wellevia.activity.console.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.wellevia.activity.console.utils.DisplayHelper;

/** One tab of the console's level row; the checked tab is coloured and bold. */
class TabItemView extends TextView {

    interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private int index;

    TabItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The one-argument setTextSize reads the value as scaled pixels.
        setTextSize(DisplayHelper.getInstance().getDimension(context, "log_console_text_size_tab", false));
    }

    void setTab(String name, int index) {
        this.index = index;
        setText(name);
    }

    void setChecked(Context context, boolean checked) {
        setTextColor(DisplayHelper.getInstance().getColor(context, checked ? "log_console_tab_select" : "log_console_black"));
        setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
    }

    void setOnTabSelectedListener(final OnTabSelectedListener listener) {
        // The lambda reads index at click time, so a setTab call made after this still reports the
        // new index.
        setOnClickListener(v -> listener.onTabSelected(index));
    }
}
