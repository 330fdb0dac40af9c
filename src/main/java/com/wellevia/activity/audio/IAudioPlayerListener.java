/*
 * Receives events from a url-based player, from loading through progress to end or error. It also
 * declares integer state codes, where negative values mark the default, uninitialised and error
 * states.
 */
package com.wellevia.activity.audio;

/**
 * 语音播放回调
 */
public interface IAudioPlayerListener {

    int DEFAULT_STATE = -1;  //默认状态

    int NOT_INIT_STATE = -2; //未初始化

    int ERROR_STATE = -3; //播放错误状态

    int PLAYING_STATE = 0; //播放中

    int PAUSE_STATE = 1;  //暂停

    int COMPLETE_STATE = 2; //完成

    /**
     * 播放出错
     */
    void playError(int errCode, String msg);

    /**
     * 播放进度
     */
    void onPlayProgress(int currentPosition, int duration, boolean isStart);


    /**
     * 播放结束
     */
    void endPlaying(String url);

    /**
     * 开始播放
     */
    void beginPlaying(String url);

    /**
     * 加载loading回调
     */
    void playLoading();

    /**
     * 播放loading结束
     */
    void playLoadingEnd();


}
