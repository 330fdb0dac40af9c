package com.wellevia.activity.player.common;

/**
 * 视频播放状态回调接口
 */

public interface  PlayerCallback {
    void onStart();
    void onPause();
    void onResume();
    void onError(String errorCode);
    void onComplete();
    void onPrepared();
    void onStop();
}
