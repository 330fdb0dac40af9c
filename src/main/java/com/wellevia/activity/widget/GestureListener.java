/*
 * Turns any single tap on the view it listens to into a close of the page through the delegate.
 */
package com.wellevia.activity.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellevia.activity.WebActivityDelegate;
import com.wellevia.activity.utils.Logger;

/** A tap that reaches the page container (a close area, see AbstractBrower.setCloseNum) closes the page. */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private final WebActivityDelegate delegate;

    GestureListener(WebActivityDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event is what keeps GestureDetector following the gesture; returning
        // false here would mean onSingleTapUp never fires.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Logger.d("GestureListener close area tapped");
        delegate.close();
        return true;
    }
}
