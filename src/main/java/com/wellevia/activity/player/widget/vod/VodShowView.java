/*
 * Turns touches on a playback surface into player commands: taps and double taps are forwarded,
 * vertical drags change this window's brightness on the left half and the music-stream volume on
 * the right half, and horizontal drags become seek callbacks. onTouch feeds each event to a
 * GestureDetector whose GestureHandler resets per-gesture state in onDown, picks a direction on
 * the first scroll and applies deltas on later scrolls. Finger lift is caught in onTouch itself to
 * close a horizontal seek with END.
 */
package com.wellevia.activity.player.widget.vod;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.wellevia.activity.utils.Logger;

public class VodShowView extends RelativeLayout implements View.OnTouchListener
{
    private GestureDetector      mGestureDetector;
    private GestureHandler      mSimpleOnGestureListener;
    /**
     * When true onScroll returns before accumulating, so brightness, volume and seek stop while
     * taps and double taps still reach the listener.
     */
    private boolean             isLocked=false;
    /**
     * When true onTouch returns false without feeding the detector, so no gesture callbacks fire
     * at all.
     */
    private boolean             isBanned=false;
    /**
     * Read only at a gesture's first scroll; when false every drag is treated as vertical.
     */
    private boolean             canHorizontalScroll=false;
    /**
     * Set once a gesture is classified horizontal; onTouch sends END on lift and clears it.
     */
    private boolean             isHorizontalScroll=false;
    private VodClickListener mIVodClickListener;
    /**
     * Filled lazily from the context, which must then be an Activity or the cast throws.
     */
    private Window              mWindow;


    public void setWindow(Window window)
    {
        mWindow = window;
    }

    public VodShowView(Context context)
    {
        super(context);
         init(context);
    }

    public VodShowView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public VodShowView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
         init(context);
    }


    private void init(Context context)
    {
        mSimpleOnGestureListener = new GestureHandler();
        mGestureDetector = new GestureDetector(context, mSimpleOnGestureListener);
        setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returning true consumes the whole sequence so the detector sees the down, moves and up
        // of each gesture; returning false lets the touch pass on.
        if(!isBanned){
            if (mGestureDetector!=null)
            {
                mGestureDetector.onTouchEvent(event);
            }
            //判断当前事件是手指离开屏幕操作
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                // GestureDetector has no scroll-end callback, so the lift is caught here and END
                // is sent only if this gesture was horizontal.
                if (mIVodClickListener!=null&&isHorizontalScroll)
                {
                    mIVodClickListener.onSeek(0, 0, VodClickListener.SeekPhase.END);

                }
                isHorizontalScroll=false;
            }
            return true;
        }

        return false;
    }

    //获取系统音量
    private int getVolume()
    {
        AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    //设置系统音量
    private void setVolume(int volume, int maxVolume)
    {
        // Flag 0 changes the level without showing system volume UI; the listener gets a fraction,
        // e.g. volume 9 of 15 gives 0.6.
        AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        if (mIVodClickListener!=null)
        {
            mIVodClickListener.onVolumeChanged(volume * 1f / maxVolume);
        }
    }

    //获取最大的音量
    private int getMaxVolume()
    {
        AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    //获取当前的屏幕亮度,取值0.0F到1.0F
    private float getScreenBrightness(Context context)
    {
        if (mWindow==null)
        {
            mWindow = ((Activity)context).getWindow();
        }
        float brightness = mWindow.getAttributes().screenBrightness;
        // -1 means the window does not override brightness, so the system setting on its 0 to 255
        // scale is read instead, e.g. 204 becomes 0.8; 125 is used if the setting is missing.
        if (brightness == -1)
        {
            //不存在则获取系统亮度
            int intBrightness = Settings.System.getInt(getContext().getContentResolver(), "screen_brightness", 125);
            brightness = intBrightness / 255f;
        }
        return brightness;
    }



    //保存屏幕亮度
    private void saveScreenBrightness(int intBrightness)
    {
        Settings.System.putInt(getContext().getContentResolver(), "screen_brightness", intBrightness);
    }

    //改变App的屏幕亮度
    public void changeAppBrightness(Context context, float brightness)
    {
        if (mWindow==null)
        {
            mWindow = ((Activity)context).getWindow();
        }
        Logger.e("getScreenBrightness(context) = " + getScreenBrightness(context) + ", brightness = " + brightness);
        float brightnessPercent = getScreenBrightness(context) + brightness;
        Logger.e("brightnessPercent = " + brightnessPercent);
        WindowManager.LayoutParams lpa = mWindow.getAttributes();
        lpa.screenBrightness = Math.min(Math.max(brightnessPercent, 0f), 1.0f);
        mWindow.setAttributes(lpa);
        if (mIVodClickListener!=null)
        {
            mIVodClickListener.onBrightnessChanged(lpa.screenBrightness);
        }
    }

    public void setIVodClickListener(VodClickListener IVodClickListener)
    {
        mIVodClickListener = IVodClickListener;

    }

    public void setLocked(boolean locked)
    {
        isLocked = locked;
    }

    public void setIsBanned(boolean banned)
    {
        Logger.d("setIsBanned banned = "+banned);
        isBanned = banned;
    }
    public void setCanHorizontalScroll(boolean banned)
    {
        Logger.d("setCanHorizontalScroll banned = "+banned);
        canHorizontalScroll = banned;
    }

    //自定义手势操作监听类
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * Sum of Y deltas since down or since the last applied step; GestureDetector reports
         * previous minus current position, so dragging up is positive and raises brightness or
         * volume.
         */
        private float accumulatedDistanceY=0;
        /**
         * Running total passed to onSeek, positive when the finger moves left; reset only in
         * onDown.
         */
        private float accumulatedDistanceX=0;
        //0:左半屏调节亮度, 1:右半屏调节音量
        private int touchSide = 0;
        /**
         * Stays ON_SCROLL after the first classified scroll until the next onDown, so direction is
         * decided once per gesture.
         */
        private GestureStage gestureStage = GestureStage.ON_DOWN;
        private ScrollDirection scrollDirection=ScrollDirection.UP_BOTTOM;

        //双击
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            Logger.d("onDoubleTap");
            if (mIVodClickListener!=null)
            {
                mIVodClickListener.onDoubleTap();

            }
            return super.onDoubleTap(e);
        }

        /**
         * Starts each gesture: clears both sums and picks the side by x against half the width,
         * e.g. width 1080 and x 400 gives side 0, brightness.
         */
        @Override
        public boolean onDown(MotionEvent e)
        {
            Logger.d("onDown");
            accumulatedDistanceY = 0;
            accumulatedDistanceX = 0;
            float eventX = e.getX();
            touchSide = eventX < getWidth() / 2.0f ? 0 : 1;
            gestureStage = GestureStage.ON_DOWN;
            scrollDirection=ScrollDirection.UP_BOTTOM;
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            Logger.d("onFling");
            //速度在x轴和y轴上的移动距离，即时分量, 单位像素/秒
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            Logger.d("onScroll distanceX = " + distanceX + ", distanceY = " + distanceY);
            Logger.d("onScroll e1 = " + e1.getAction() + ", e2 = " + e2.getAction());
            // Returning before the sums grow means movement made while locked is never applied
            // later in the gesture.
            if (isLocked)
            {
                //如果处于锁屏状态，滑动无效，directly return
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            //累计滑动距离
            accumulatedDistanceY += distanceY;
            accumulatedDistanceX += distanceX;


            Logger.d("e1.getAction() = " + e1.getAction() + ", e2 = " + e2.getAction());

            Logger.d("canHorizontalScroll="+canHorizontalScroll);
            // True only on a gesture's first scroll when horizontal seeking is allowed; the seek
            // branch uses it to mark START.
            boolean scroll=false;
            if (canHorizontalScroll){
                Logger.d("enumEventAction == EventAction.ON_DOWN" + (gestureStage == GestureStage.ON_DOWN));
                if (gestureStage == GestureStage.ON_DOWN)
                {
                    //第一次滑动，判断是上下右左滑动
                    scroll=true;
                    gestureStage = GestureStage.ON_SCROLL;
                    Logger.d("[distanceX,distanceY]=[" + distanceX + "," + distanceY + "]");
                    // Only the first delta decides: distanceX 12 and distanceY 5 makes it
                    // horizontal, while a tie stays vertical.
                    if (Math.abs(distanceX) > Math.abs(distanceY))
                    {
                        //左右滑动
                        isHorizontalScroll=true;
                        Logger.d("direction is left_right");
                        scrollDirection=ScrollDirection.LEFT_RIGHT;
                    }
                }
            }
            if (scrollDirection == ScrollDirection.UP_BOTTOM)
            {
                //上下滑动
                if (e2.getAction() == MotionEvent.ACTION_MOVE)
                {
                    Logger.d("e1.getX() = " + e1.getX() + ", e2 = " + e2.getX() + ", getHeight() = " + getHeight() + ", MODE = " + touchSide);
                    // A drag over one third of the height spans the full 0 to 1 range: height 1800
                    // and 60 pixels upward add 0.1. The sum is cleared after every move, so each
                    // move applies only its own part.
                    if (touchSide == 0)
                    {
                        //调节亮度
                        float brightness = accumulatedDistanceY / (getHeight() / 3.0f);
                        Logger.d("brightness = " + brightness + ", currentDistanceY = " + accumulatedDistanceY);
                        changeAppBrightness(getContext(), brightness);
                        accumulatedDistanceY = 0;
                    }
                    else
                    {
                        //调节音量
                        int maxVolume = getMaxVolume();
                        // Float product over integer height/3, truncated toward zero: with max 15
                        // and height 1800, 30 pixels gives 0.75, so 0 steps and the sum keeps
                        // growing until 40 pixels gives 1.
                        int changeVolume = (int)(accumulatedDistanceY * maxVolume / (getHeight() / 3));
                        if (Math.abs(changeVolume) >= 1)
                        {
                            accumulatedDistanceY = 0;
                        }
                        int volume = getVolume() + changeVolume;
                        Logger.d("volume = " + volume + ", currentDistanceY = " + accumulatedDistanceY + ", getMaxVolume() = " + maxVolume);
                        // Clamped to 0..max; setVolume runs on every move, so the listener hears
                        // the level even when no step was taken.
                        if (volume > 0)
                        {
                            volume = Math.min(volume, maxVolume);
                        }
                        else
                        {
                            volume = 0;
                        }
                        setVolume(volume, maxVolume);
                    }
                }
            }
            else
            {
                //左右滑动
                if (mIVodClickListener!=null)
                {
                    // Gets this event's delta and the running total; phase is START on the
                    // classifying scroll, PROGRESS after that.
                    mIVodClickListener.onSeek(distanceX, accumulatedDistanceX, scroll?VodClickListener.SeekPhase.START: VodClickListener.SeekPhase.PROGRESS);
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        //单击
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            // Fires only after the double-tap timeout passes without a second tap, so a double tap
            // never also reports a single tap.
            Logger.d("onSingleTapConfirmed");
            if (mIVodClickListener!=null)
            {
                mIVodClickListener.onSingleTap();
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    public enum GestureStage
    {
        ON_DOWN,//手指按下
        ON_SCROLL//已开始滚动
    }

    /**
     * Direction locked in by the first scroll; UP_BOTTOM is also the default when horizontal
     * seeking is off.
     */
    public enum ScrollDirection
    {
        UP_BOTTOM,//上下滚动
        LEFT_RIGHT//左右滚动
    }
}
