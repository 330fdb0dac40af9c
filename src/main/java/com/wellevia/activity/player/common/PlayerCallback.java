package com.wellevia.activity.player.common;

/**
 * 视频播放状态回调接口
 */

public interface  PlayerCallback {
    void onStart();
    void onPause();
    /** The VOD listeners implement it as onPlay. */
    default void onResume() {
        onPlay();
    }

    default void onPlay() {
    }

    void onError(String errorCode);
    void onComplete();
    /** Prepared and waiting to play; the VOD listeners implement it as onWaiting. */
    default void onPrepared() {
        onWaiting();
    }

    default void onWaiting() {
    }

    void onStop();
}
