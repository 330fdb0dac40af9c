/*
 * Supplies the console pager's pages: ViewPager creates and destroys one page at a time and uses
 * getCount to bound positions.
 */
package com.wellevia.activity.console.widget.viewpager;

import android.view.View;
import android.view.ViewGroup;

/** Pages of a console ViewPager. */
public abstract class ConsolePagerAdapter {
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract int getCount();
}
