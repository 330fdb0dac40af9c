/*
 * Tracks when the SDK session began in a static field and reports it as a hash, along with the
 * current screen orientation. recordStartTime must run before getStartTimeText for a real time;
 * before that, the hash is taken of "-1".
 */
package com.wellevia.activity.biz;

import android.content.res.Configuration;

import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.utils.HashUtil;

/**
 * sdk的session计时
 */
public class SessionTimer {

    /**
     * 开始计时的时间，-1 表示尚未开始
     */
    private static long startTime = -1;

    /**
     * 横竖屏标识 0 横向  1 竖屏
     *
     * @return 0 横屏（或无上下文）  1 竖屏
     */
    public static String getPortraitFlag() {
        return SdkConfig.getInstance().getContext() != null && SdkConfig.getInstance().getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ?
                "1" : "0";
    }

    /**
     * 获取开始时间的哈希文本
     *
     * @return 文本
     */
    public static String getStartTimeText() {
        return HashUtil.hash(String.valueOf(startTime));
    }

    /**
     * 记录开始时间
     */
    public static void recordStartTime() {
        // Only the first call sets the time; later calls leave it unchanged.
        if (startTime < 0) {
            startTime = System.currentTimeMillis();
        }
    }

}
