/*
 * ImageView that spins its own image without stopping while it is visible and stops while it is
 * hidden. Attaching to a window, setVisibility and visibility-change callbacks all go through the
 * same start and stop logic. startRotation always clears the current animation before checking
 * visibility, so repeated calls never stack animations.
 */
package com.brimemex.fatigue.cdkey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class ViewProgress extends ImageView {
    /**
     * Built lazily on the first visible start and reused afterwards.
     */
    private RotateAnimation rotateAnimation;

    public ViewProgress(Context context) {
        super(context);
    }

    public ViewProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts spinning as soon as the view is attached; startRotation itself returns early if
        // the view is not VISIBLE.
        startRotation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // This callback also runs when an ancestor's visibility changes. The value passed in can
        // describe that ancestor, but startRotation still checks this view's own getVisibility().
        super.onVisibilityChanged(changedView, visibility);
        setVisibleState(visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        setVisibleState(visibility);
    }

    private void setVisibleState(int visibility) {
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            stopRotation();
        } else {
            startRotation();
        }
    }

    public void startRotation() {
        // Clears any running animation first, so a stop always happens even when the method then
        // returns because the view is hidden.
        stopRotation();
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (rotateAnimation == null) {
            // One full turn around the view's centre, taking 1500 ms per turn. A repeat count of
            // -1 is Animation.INFINITE, RESTART jumps back to 0 degrees, and the linear
            // interpolator keeps the speed constant.
            rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1500);
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }
        startAnimation(rotateAnimation);
    }

    public void stopRotation() {
        clearAnimation();
    }
}
