/*
 * Keeps at most one live page object at a time. setAdapter, setCurrentItem and dataSetChanged
 * follow the same order: destroy the current page through the adapter, update current, then let
 * populate build the page at current. Only setCurrentItem tells the listener, with scrolled,
 * selected and idle in that order; adapter changes and data changes send no events.
 */
package com.wellevia.album.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Shows one page of its adapter at a time; setCurrentItem turns the page (plainest form, no swipe). */
public class ViewPager extends FrameLayout {
    public static final int SCROLL_STATE_IDLE = 0;
    private PagerAdapter adapter;
    private OnPageChangeListener listener;
    private int current;
    /**
     * The object instantiateItem returned for current, or null when no page is built.
     */
    private Object currentObject;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            // The old page is destroyed while the old adapter is still set, because removePage
            // calls through the adapter field.
            removePage();
            this.adapter.viewPager = null;
        }
        this.adapter = adapter;
        // Every new adapter starts on page 0.
        current = 0;
        if (adapter != null) {
            adapter.viewPager = this;
            populate();
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Requests out of range are clamped: with 3 pages, 5 becomes 2 and -1 becomes 0.
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        // Asking for the page already shown does nothing and sends no events, unless no page
        // object exists yet.
        if (item == current && currentObject != null) {
            return;
        }
        removePage();
        current = item;
        populate();
        if (listener != null) {
            listener.onPageScrolled(item, 0f, 0);
            listener.onPageSelected(item);
            listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
        }
    }

    void dataSetChanged() {
        // Only a page the adapter reports as POSITION_NONE is destroyed; otherwise the existing
        // object stays.
        if (currentObject != null && adapter.getItemPosition(currentObject) == PagerAdapter.POSITION_NONE) {
            removePage();
        }
        // Clamps current to the new count. With 0 pages, min gives -1 and max brings it back to 0,
        // and populate then builds nothing.
        current = Math.max(0, Math.min(current, adapter.getCount() - 1));
        populate();
    }

    private void populate() {
        // Builds only when no page exists, so repeated calls never stack pages.
        if (currentObject == null && adapter.getCount() > 0) {
            currentObject = adapter.instantiateItem(this, current);
        }
    }

    private void removePage() {
        if (currentObject != null) {
            adapter.destroyItem(this, current, currentObject);
            currentObject = null;
        }
    }
}
