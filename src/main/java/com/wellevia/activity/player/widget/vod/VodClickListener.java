/*
 * Callbacks the gesture surface fires for taps, horizontal seek drags, and brightness or volume
 * changes.
 */
package com.wellevia.activity.player.widget.vod;

public interface VodClickListener
{
    //双击事件
    void onDoubleTap();


    //左右滑动播放进度
    void onSeek(float xSpacing, float currentXSpacing, SeekPhase phase);

    /**
     * VodShowView sends START on the first horizontal scroll, PROGRESS after, END on lift.
     */
    enum SeekPhase
    {
        START, PROGRESS, END
    }

    //单击事件
    void onSingleTap();

    //改变屏幕亮度
    void onBrightnessChanged(float brightnessPercent);

    //改变系统音量
    void onVolumeChanged(float volumePercent);

}
