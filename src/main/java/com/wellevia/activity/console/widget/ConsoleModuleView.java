/*
 * Shows module names as a horizontally scrolling row of fixed-width text buttons separated by thin
 * dividers, with one of them highlighted. addModule appends a button unless the name is already
 * present, and it selects the first module ever added. A tap finds the tapped button's index by
 * its text and moves the highlight. The selection is kept as an index into moduleViews, and
 * updateSelection paints the selected button white and the one it replaces gray.
 */
package com.wellevia.activity.console.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevia.activity.console.utils.DisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * ConsoleView 模块栏
 */
class ConsoleModuleView extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Buttons and dividers alternate here, so button i is child 2i; use moduleViews, not this, for
     * selection indexes.
     */
    private LinearLayout container;
    private List<TextView> moduleViews = new ArrayList<>();
    /**
     * This is -1 until the first module is added, and after that it is always a valid index into
     * moduleViews.
     */
    private int selectedIndex = -1;

    public ConsoleModuleView(Context context) {
        this(context, null);
    }

    public ConsoleModuleView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ConsoleModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    private void initLayout(Context context) {
        container = new LinearLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setBackgroundColor(DisplayHelper.getInstance().getColor(context, "log_console_gray"));//#dddddd
        // A HorizontalScrollView takes a single child, so every button and divider goes into
        // container.
        addView(container);
    }

    public void addModule(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            // Null and "" are both rejected with this exception.
            throw new NullPointerException("module name can't be null!!!");
        }
        for (TextView moduleView : moduleViews) {
            // Names are compared as displayed text, so adding "net" twice leaves one button and no
            // extra divider.
            if (moduleView.getText().toString().equals(moduleName)) { // name exists
                return;
            }
        }

        TextView moduleView = createModuleButton(moduleName);
        container.addView(moduleView);
        // Every button, the last one included, is followed by a divider.
        container.addView(createDivider());

        moduleViews.add(moduleView);
        if (selectedIndex < 0) {
            selectedIndex = 0;
            // Passing -1 as the previous index paints only the first button white; buttons added
            // later stay unpainted and show the container's gray.
            updateSelection(-1, 0);
        }
    }

    private View createDivider() {
        View v = new View(getContext());
        int w = DisplayHelper.getInstance().getDimensionPixels(getContext(), "log_console_divider");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);
        v.setBackgroundColor(DisplayHelper.getInstance().getColor(getContext(), "log_console_gray_dark"));//#bbbbbb
        return v;
    }

    private TextView createModuleButton(String moduleName) {
        TextView module = new TextView(getContext());
        int w = DisplayHelper.getInstance().getDimensionPixels(getContext(), "log_console_module_width");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);
        module.setLayoutParams(params);
        module.setGravity(Gravity.CENTER);
        module.setText(moduleName);
        module.setTextColor(DisplayHelper.getInstance().getColor(getContext(), "log_console_black"));//#000000
        float textSize = DisplayHelper.getInstance().getDimension(getContext(), "log_console_text_size_log", false);//18sp
        // setTextSize(float) reads the value as sp.
        module.setTextSize(textSize);
        module.setOnClickListener(this);
        return module;
    }


    @Override
    public void onClick(View v) {
        // addModule keeps names unique, so the first text match is the tapped button itself.
        String tabName = ((TextView) v).getText().toString();
        int index = -1;
        for (int i = 0; i < moduleViews.size(); i++) {
            TextView moduleView = moduleViews.get(i);
            if (tabName.equals(moduleView.getText().toString())) {
                index = i;
                break;
            }
        }
        // lastIndex stays -1 when the tapped button is already selected, so nothing is repainted;
        // e.g. with 0 selected, tapping button 2 sets lastIndex 0 and selectedIndex 2 and repaints
        // both.
        int lastIndex = -1;
        if (index > -1 && index != selectedIndex) {
            lastIndex = selectedIndex;
            selectedIndex = index;
        }
        if (lastIndex > -1) {
            updateSelection(lastIndex, selectedIndex);
        }
    }


    private void updateSelection(int lastSelectedIndex, int selectedIndex) {
        // The bounds checks let either argument be -1 to skip that side.
        if (lastSelectedIndex > -1 && lastSelectedIndex < moduleViews.size()) {
            TextView lastView = moduleViews.get(lastSelectedIndex);
            lastView.setBackgroundColor(DisplayHelper.getInstance().getColor(getContext(), "log_console_gray"));//#dddddd
        }
        if (selectedIndex > -1 && selectedIndex < moduleViews.size()) {
            TextView currentView = moduleViews.get(selectedIndex);
            currentView.setBackgroundColor(DisplayHelper.getInstance().getColor(getContext(), "log_console_white"));//#ffffff
        }
    }

}
