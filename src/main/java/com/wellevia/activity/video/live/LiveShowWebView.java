/*
 * A WebView for the live show that lets its LiveShowView parent drag it. Over-scroll clamping
 * decides whether the parent may intercept touches, and every touch is also passed to the parent's
 * OnTouch before the WebView handles it.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.wellevia.activity.utils.Logger;

public class LiveShowWebView extends WebView {
    private static final String TAG = "LiveShowView";
    private boolean isOverScroll = false;
    private static volatile boolean HARDWARE_ACCELERATED = false;

    public LiveShowWebView(Context context) {
        super(context);
    }

    public LiveShowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveShowWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void checkHardWareAccelerated(Canvas canvas) {
        if (!canvas.isHardwareAccelerated()) {
            Logger.e("isHardwareAccelerated() is false.");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        checkHardWareAccelerated(canvas);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // True when the last scroll hit a content edge on either axis.
        isOverScroll = clampedX || clampedY;
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // While the page is not at an edge, the parent is asked not to intercept, so the page
        // keeps scrolling; at an edge the parent may take the gesture.
        getParent().requestDisallowInterceptTouchEvent(!isOverScroll);

        if (getParent() instanceof LiveShowView) {
            ((LiveShowView) getParent()).OnTouch(ev);
        }
        return super.onTouchEvent(ev);
    }
}
