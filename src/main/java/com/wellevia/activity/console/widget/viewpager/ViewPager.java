/*
 * Keeps at most one adapter page alive. setCurrentItem destroys the shown page before asking the
 * adapter for the next one, then calls onPageSelected, the only listener method this class
 * invokes. The detector sees touches both while intercepting and on the pager's own touch events,
 * so a fling over a child page still turns it.
 */
package com.wellevia.activity.console.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** Shows one page of its adapter at a time; a horizontal fling turns the page. */
public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private ConsolePagerAdapter adapter;
    private OnPageChangeListener listener;
    /**
     * The value -1 means no page is shown yet, so the first setCurrentItem(0) is not skipped as a
     * repeat.
     */
    private int current = -1;
    private Object currentPage;
    private final GestureDetector detector;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Only mostly horizontal flings count. A leftward fling (vx < 0) moves from page 2
                // to 3; a fling past either end is dropped by setCurrentItem.
                if (Math.abs(vx) <= Math.abs(vy)) {
                    return false;
                }
                setCurrentItem(current + (vx < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public ConsolePagerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ConsolePagerAdapter adapter) {
        // The old adapter destroys its own page before the swap. The state is then reset and page
        // 0 of the new adapter is shown, if it has any pages.
        if (this.adapter != null && currentPage != null) {
            this.adapter.destroyItem(this, current, currentPage);
        }
        this.adapter = adapter;
        current = -1;
        currentPage = null;
        setCurrentItem(0);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        // A null adapter, an index outside 0..getCount()-1, or the current index leaves everything
        // unchanged and the listener is not called.
        if (adapter == null || item < 0 || item >= adapter.getCount() || item == current) {
            return;
        }
        if (currentPage != null) {
            adapter.destroyItem(this, current, currentPage);
        }
        current = item;
        currentPage = adapter.instantiateItem(this, item);
        if (listener != null) {
            listener.onPageSelected(item);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return detector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return detector.onTouchEvent(ev) || super.onTouchEvent(ev);
    }
}
