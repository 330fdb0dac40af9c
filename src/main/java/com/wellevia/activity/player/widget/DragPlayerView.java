/*
 * A RelativeLayout that the user can drag around by touch and tap like a button. Its touch
 * listener moves the view by rewriting its left and top margins, clamped so a box of width by
 * height stays inside maxWidth by maxHeight. Those limits start as the display size, and
 * setParams() replaces them together with the box size. A gesture that never moves beyond the slop
 * ends in TouchClick(), which subclasses override, and setCanDrag(false) turns off both dragging
 * and tapping.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.wellevia.activity.utils.Logger;

/**
 * 拖拽 RelativeLayout
 */
public class DragPlayerView extends RelativeLayout {
    public DragPlayerView(Context context) {
        super(context);
        init(context);
    }

    public DragPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private Context mContext;
    /**
     * Size of the dragged box; both values are 0 until setParams() is called, so before that the
     * clamp treats the view as having no size.
     */
    private int width;
    private int height;
    private int maxHeight;
    private int maxWidth;

    private float downX;
    private float downY;
    private boolean mIsCanDrag = true; // 是否可以拖拽
    private boolean isDrag = false; // 是否拖拽了


    private boolean isCanDrag = false;

    private void init(Context context) {
        setOnTouchListener(mOnTouchListener);
        maxWidth = getMaxWidth(context);
        maxHeight = getMaxHeight(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed,l, t, r, b);
    }

    private int getMaxHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Without a WindowManager the metrics keep their zero defaults and 0 is returned.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    private int getMaxWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    protected void setCanDrag(boolean canDrag) {
        mIsCanDrag = canDrag;
    }

    protected void setParams(int width, int height, int maxWidth, int maxHeight) {
        this.width = width;
        this.height = height;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    // 超过该距离才视为拖拽
    int mTouchSlop = 3;

    /**
     * Returns true for every event while dragging is enabled, so the view consumes the whole
     * gesture; when disabled it returns false and the view's own touch handling runs instead.
     */
    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!mIsCanDrag) {
                return false;
            }
            Logger.d("DragPlayerView OnUpdateInfo onTouchEvent event =" + event.getAction());
            int l, r, t, b;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Reset on each new gesture so that an earlier drag does not suppress this
                    // tap.
                    isDrag = false;
                    downX = event.getX();
                    downY = event.getY();
                    break;
                // 触摸点移动的时候调用
                case MotionEvent.ACTION_MOVE:
                    float disX = event.getX() - downX;//移动的距离
                    float disY = event.getY() - downY;
                    Logger.d("DragPlayerView OnUpdateInfo onTouchEvent width =" + width + ", height = " + height);
                    // Movement of mTouchSlop (3) pixels or less on both axes is ignored, so slight
                    // jitter still counts as a tap.
                    if (Math.abs(disX) > mTouchSlop || Math.abs(disY) > mTouchSlop) {
                        l = (int) (getLeft() + disX);
                        r = l + width;
                        t = (int) (getTop() + disY);
                        b = t + height;
                        // Clamping keeps the box inside the bounds: with width 200, maxWidth 1080,
                        // left 950 and disX 40, l becomes 990 and r 1190, so r is cut to 1080 and
                        // l moved back to 880.
                        if (l < 0) {
                            l = 0;
                            r = width;
                        } else if (r > maxWidth) {
                            r = maxWidth;
                            l = r - width;
                        }
                        if (t < 0) {
                            t = 0;
                            b = height;
                        } else if (b > maxHeight) {
                            b = maxHeight;
                            t = b - height;
                        }
                        Logger.d("OnUpdateInfo onTouchEvent l =" + l + ", t = " + t + ", r = " + r + ", b = " + b);
                        // Assumes the parent supplies RelativeLayout.LayoutParams; the new
                        // position is applied as margins, which the parent uses on its next layout
                        // pass.
                        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                        layoutParams.leftMargin = l;
                        layoutParams.topMargin = t;
                        setLayoutParams(layoutParams);
                        isDrag = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a gesture that never moved past the slop triggers a click.
                    if (!isDrag) {
                        TouchClick();
                    }
                    setPressed(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    break;

            }
            return true;
        }
    };


    protected void TouchClick(){};
}
