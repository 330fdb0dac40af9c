/*
 * Builds the console layout in code: a module row at the top, a row of level tabs under it, and a
 * ViewPager filling the space under the tabs. Colours and sizes are looked up by resource name
 * through DisplayHelper. The owner reaches the three views through the getters and wires them up
 * itself.
 */
package com.wellevia.activity.console.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.wellevia.activity.console.utils.DisplayHelper;
import com.wellevia.activity.console.widget.viewpager.ViewPager;

/** The console built in code when console_log_layout is not available: modules row, level tabs, log pages. */
class ConsoleFallbackLayout extends RelativeLayout {
    private final ConsoleModuleView moduleView;
    private final ConsoleTabPagerIndicator tabPagerIndicator;
    private final ViewPager viewPager;

    ConsoleFallbackLayout(Context context) {
        super(context);
        DisplayHelper helper = DisplayHelper.getInstance();
        setBackgroundColor(helper.getColor(context, "log_console_white"));
        int tabHeight = helper.getDimensionPixels(context, "log_console_height_tab");

        moduleView = new ConsoleModuleView(context);
        // Each view gets a generated id because RelativeLayout's BELOW rules refer to siblings by
        // id; without an id the rows below could not be placed.
        moduleView.setId(generateViewId());
        addView(moduleView, new LayoutParams(LayoutParams.MATCH_PARENT, tabHeight));

        tabPagerIndicator = new ConsoleTabPagerIndicator(context);
        tabPagerIndicator.setId(generateViewId());
        LayoutParams tabParams = new LayoutParams(LayoutParams.MATCH_PARENT,
            helper.getDimensionPixels(context, "log_console_height_tab_second"));
        tabParams.addRule(BELOW, moduleView.getId());
        addView(tabPagerIndicator, tabParams);

        viewPager = new ViewPager(context);
        // MATCH_PARENT height together with BELOW makes the pager take all the space left under
        // the tabs.
        LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pagerParams.addRule(BELOW, tabPagerIndicator.getId());
        addView(viewPager, pagerParams);
    }

    ConsoleModuleView getModuleView() {
        return moduleView;
    }

    ViewPager getViewPager() {
        return viewPager;
    }

    ConsoleTabPagerIndicator getTabPagerIndicator() {
        return tabPagerIndicator;
    }
}
