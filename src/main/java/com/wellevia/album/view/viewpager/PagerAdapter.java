/*
 * Base for page providers. ViewPager calls instantiateItem and destroyItem as the shown page
 * changes, and notifyDataSetChanged asks the attached pager to check the page again.
 */
package com.wellevia.album.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

/** Supplies the pages of a ViewPager (plainest form of the support library's PagerAdapter). */
public abstract class PagerAdapter {
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;
    /**
     * Set by ViewPager.setAdapter and cleared when the adapter is replaced. While it is null,
     * notifyDataSetChanged does nothing.
     */
    ViewPager viewPager;

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public int getItemPosition(Object object) {
        // The default keeps the current page; returning POSITION_NONE makes the pager destroy and
        // rebuild it.
        return POSITION_UNCHANGED;
    }

    public void notifyDataSetChanged() {
        if (viewPager != null) {
            viewPager.dataSetChanged();
        }
    }
}
