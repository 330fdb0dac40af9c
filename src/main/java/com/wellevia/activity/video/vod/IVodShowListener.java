/*
 * Listener for the end of a full-screen local video: onComplete on success, onFail with a code
 * otherwise.
 */
package com.wellevia.activity.video.vod;

/**
 * Result of a full-screen local video: played to the end, or failed/closed with a code.
 */
public interface IVodShowListener {
    void onComplete();

    void onFail(int code, String msg);
}
