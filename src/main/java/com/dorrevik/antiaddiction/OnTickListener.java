package com.dorrevik.antiaddiction;

/**
 * 计时回调
 */
public interface OnTickListener {
    /**
     * @param minutes 累计在线分钟数，-1 表示停止计时
     */
    void onTickOnline(int minutes);

    /**
     * @param seconds 限制在线倒计时秒数，-1 表示没有倒计时
     */
    void onTickRestrictOnlineCountdown(long seconds);
}
