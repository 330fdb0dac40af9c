/*
 * Turns press, drag and release on a voice button into TouchCallback events and swaps between
 * normal and pressed icons. ACTION_DOWN records position and time and always reports onStart.
 * MOVE, UP and CANCEL are interpreted only while setGestureOpen(true) is in effect. On release,
 * the hold time and drag distance decide between onTooShort, onSend and onCancel. The cancel
 * threshold is the button's own measured height.
 */
package com.wellevia.activity.panel.view.panel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils2;

/**
 * 语音按钮图标
 *
 */
public class VoiceTouchImageView extends ImageView
{
    /**
     * May be null; every callback invocation is guarded.
     */
    private TouchCallback mCallback;

    private boolean mGestureOpen = false;

    /**
     * Reset on each DOWN to the measured height. A drag of that many pixels or more on either axis
     * counts as outside.
     */
    private int mCancelDistance;

    private long mDownTime;

    /**
     * A hold of 700ms or less ends in onTooShort on release, whatever the distance.
     */
    private static final int MIN_INTERVAL_TIME = 700;

    /**
     * Touch position at DOWN in view coordinates; MOVE and UP measure their offsets from it.
     */
    private float mLastY;

    private float mLastX;

    /**
     * Both drawables stay null when the view is built in code, because they are loaded in
     * onFinishInflate, which runs after XML inflation. The null checks then leave the image
     * unchanged.
     */
    private Drawable mNormalDrawable = null;

    private Drawable mPressedDrawable = null;

    public VoiceTouchImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VoiceTouchImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public VoiceTouchImageView(Context context)
    {
        super(context);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        mNormalDrawable = getContext().getResources().getDrawable(ResourceUtils2.getDrawableId(getContext(), "wp_act_panel_icon_voice_normal"));
        mPressedDrawable = getContext().getResources().getDrawable(ResourceUtils2.getDrawableId(getContext(), "wp_act_panel_icon_voice_pressed"));
        setImageDrawable(mNormalDrawable);
    }

    /**
     * 监听手势事件，实现事件分发
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        final int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN)
        {
            mLastY = event.getY();
            mLastX = event.getX();

            mDownTime = System.currentTimeMillis();
            // Read for each gesture so a size change is picked up. For example, with a height of
            // 120 a 120px drag cancels.
            mCancelDistance = getMeasuredHeight();
            Logger.d("onTouchEvent mLastX = " + mLastX + ", mLastY = " + mLastY + ", mCancelDistance = " + mCancelDistance);
            if (mCallback != null)
            {
                mCallback.onStart();
            }

            // 允许手势调整按钮状态
            if (mGestureOpen)
            {
                // 点击后按钮显示为高亮
                if (mPressedDrawable != null)
                {
                    setImageDrawable(mPressedDrawable);
                }
                // Returning true consumes DOWN so the following events come here. With the flag
                // off, the result comes from super instead.
                return true;
            }
        }
        else if (mGestureOpen)
        {
            if (action == MotionEvent.ACTION_MOVE)
            {
                // 在按钮上移动
                float changeY = event.getY() - mLastY;
                float changeX = event.getX() - mLastX;
                Logger.d("onTouchEvent changeX = " + changeX + ", changeY = " + changeY);
                // Either axis alone can put the finger outside. With height 120, changeX 30 and
                // changeY -125 reports onMoveOutside. Every MOVE event fires one of the two
                // callbacks, not only when the state changes.
                if (Math.abs(changeY) >= mCancelDistance || Math.abs(changeX) >= mCancelDistance)
                {
                    if (mCallback != null)
                    {
                        mCallback.onMoveOutside();
                    }
                }
                else
                {
                    if (mCallback != null)
                    {
                        mCallback.onMoveInside();
                    }
                }
            }
            else if (action == MotionEvent.ACTION_UP)
            {
                // 按钮手势放开
                Logger.d("MotionEvent.ACTION_UP");
                float distanceY = Math.abs(event.getY() - mLastY);
                float distanceX = Math.abs(event.getX() - mLastX);
                long intervalTime = System.currentTimeMillis() - mDownTime;
                Logger.d("onTouchEvent distanceX = " + distanceX + ", distanceX = " + distanceX);
                // 按下时间太短
                if (intervalTime <= MIN_INTERVAL_TIME)
                {
                    if (mCallback != null)
                    {
                        mCallback.onTooShort();
                    }
                }
                else if (distanceY < mCancelDistance && distanceX < mCancelDistance)
                {
                    if (mCallback != null)
                    {
                        mCallback.onSend();
                    }
                }
                else
                {
                    if (mCallback != null)
                    {
                        mCallback.onCancel();
                    }
                }
                mLastY = event.getY();

                // 重置按钮
                if (mNormalDrawable != null)
                {
                    // Restores the normal icon after any of the three release outcomes.
                    setImageDrawable(mNormalDrawable);
                }
            }
            else if (action == MotionEvent.ACTION_CANCEL)
            {
                // 放弃当前手势事件
                Logger.d("MotionEvent.ACTION_CANCEL");
                // A system cancel, such as a parent taking over the gesture, is always reported as
                // onCancel.
                if (mCallback != null)
                {
                    mCallback.onCancel();
                }
                if (mNormalDrawable != null)
                {
                    setImageDrawable(mNormalDrawable);
                }
            }
        }
        // Every path except a consumed DOWN ends here, so the ImageView's own handling still sees
        // the events.
        return super.onTouchEvent(event);
    }

    /**
     * @param callback
     *            the mCallback to set
     */
    public void setButtonTouchCallback(TouchCallback callback)
    {
        mCallback = callback;
    }

    /**
     * @param mGestureOpen
     *            the mGestureOpen to set
     */
    public void setGestureOpen(boolean mGestureOpen)
    {
        // Read on each event, so changing it mid-gesture alters how the following events are
        // treated.
        this.mGestureOpen = mGestureOpen;
    }

    /**
     * 按钮可以触发的事件
     */
    public interface TouchCallback
    {
        /**
         * 开始
         */
        public void onStart();

        /**
         * 超出范围
         */
        public void onMoveOutside();

        /**
         * 在内部
         */
        public void onMoveInside();

        /**
         * 取消
         */
        public void onCancel();

        /**
         * 太短
         */
        public void onTooShort();

        /**
         * 发送
         */
        public void onSend();
    }
}
