/*
 * Draws a row of equal-width tabs and keeps them in step with a ViewPager both ways. A tap on a
 * tab goes through TabSelectionBridge and a page change goes through pageChangeListener. Both end
 * in selectTab, which checks one tab, moves the pager and tells the LogPagerAdapter. setViewPager
 * must run before setTabs, because setTabs finishes by selecting tab 0, and that reads the pager
 * and its adapter.
 */
package com.wellevia.activity.console.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.wellevia.activity.console.adapter.LogPagerAdapter;
import com.wellevia.activity.console.log.ConsoleLogger;
import com.wellevia.activity.console.widget.viewpager.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * ConsoleView Tab
 */
class ConsoleTabPagerIndicator extends LinearLayout {
    /**
     * Holds only tabs with non-empty names, in the order they were given.
     */
    private List<TabItemView> tabs;
    private Context context;
    private ViewPager viewPager;
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int y) {
        }
    };

    public ConsoleTabPagerIndicator(Context context) {
        this(context, null);
    }

    public ConsoleTabPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void init(Context context) {
        this.context = context;
        setHorizontalGravity(Gravity.NO_GRAVITY);
        tabs = new ArrayList<TabItemView>();
    }

    public ConsoleTabPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setTabs(String[] consoleTabs) {
        // A null or empty array is logged and then thrown as NullPointerException.
        if (consoleTabs == null || consoleTabs.length < 1) {
            ConsoleLogger.error("tab is null!!!");
            throw new NullPointerException("tab is null!!!");
        }
        // A later call replaces the tabs of an earlier one.
        removeAllViews();
        // Clearing the list along with the views keeps indexes in tabs matching the children.
        tabs.clear();

        // Width 0 with weight 1 splits the row equally, and one params object is shared by every
        // tab.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        TabSelectionBridge bridge = new TabSelectionBridge();
        int i = 0;
        for (String tabName : consoleTabs) {
            if (TextUtils.isEmpty(tabName)) {
                continue;
            }
            TabItemView v = new TabItemView(context);
            v.setLayoutParams(params);
            // i counts only named tabs, so {"All", "", "Err"} gives indexes 0 and 1.
            v.setTab(tabName, i++);
            v.setOnTabSelectedListener(bridge);
            addView(v);
            tabs.add(v);
        }
        // If every name is empty, the old tabs are already gone when this throws.
        if (tabs.size() <= 0) {
            ConsoleLogger.error("The count of tabs that has name is 0!!!");
            throw new NullPointerException("The count of tabs that has name is 0!!!");
        }
        selectTab(0);
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            TabItemView tab = tabs.get(i);
            tab.setChecked(context, i == index);
        }
        // Needs a pager that holds a LogPagerAdapter, otherwise this line or the cast below
        // throws.
        viewPager.setCurrentItem(index);
        ((LogPagerAdapter) viewPager.getAdapter()).selectTab(index);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    class TabSelectionBridge implements TabItemView.OnTabSelectedListener {
        @Override
        public void onTabSelected(int index) {
            selectTab(index);
        }
    }
}
