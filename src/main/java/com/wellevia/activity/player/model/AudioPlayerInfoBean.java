/*
 * Holds the playback state of one audio source: what to play (url, rate, start position, file id
 * and sign) plus values learned while playing, the duration and a play-state flag. A bean is
 * filled from an AudioInfo either once, through InfoBuilder.fromAudioInfo() and build(), or again
 * later through setAudioInfo(), which reuses the bean and resets its state. After that, only rate,
 * duration and play state can change through setters, and the isUrl flag is recomputed wherever
 * the url is copied.
 */
package com.wellevia.activity.player.model;

import android.text.TextUtils;

/**
 * 真正数据传输 bean
 */
public class AudioPlayerInfoBean {

    private String audioUrl;
    private float rate; // 播放倍速
    private int startPosition; // 播放起始位置单位s
    /**
     * Not copied from AudioInfo; it stays 0 until setDuration() is called.
     */
    private int duration; // 音频文件的总时长单位s
    /**
     * -1 is the state both construction paths start from, and setAudioInfo() puts it back to -1.
     */
    private int playState = -1; // 播放状态标记
    private String fileId;
    private String fileSign;
    private boolean isUrl = false;

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getDuration() {
        return duration;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileSign() {
        return fileSign;
    }

    public int getPlayState() {
        return playState;
    }

    public float getRate() {
        return rate;
    }

    public int getStartPosition() {
        return startPosition;
    }

    /**
     * Copies the playback fields but not txAppId, and leaves duration holding the value from the
     * previous source.
     */
    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioUrl = audioInfo.audioUrl;
        this.rate = audioInfo.rate;
        this.startPosition = audioInfo.startPosition;
        this.playState = -1;
        this.fileId = audioInfo.fileId;
        this.fileSign = audioInfo.fileSign;
        // Same rule as AudioInfo: true only for a non-empty url starting with "http".
        this.isUrl = !TextUtils.isEmpty(this.audioUrl) && this.audioUrl.startsWith("http");
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    @Override
    public String toString() {
        return "AudioPlayerInfoBean{" +
                "audioUrl='" + audioUrl + '\'' +
                ", rate=" + rate +
                ", startPosition=" + startPosition +
                ", duration=" + duration +
                ", playState=" + playState +
                ", fileId=" + fileId +
                ", fileSign='" + fileSign + '\'' +
                ", isUrl=" + isUrl +
                '}';
    }

    public boolean isUrl() {
        return isUrl;
    }

    private AudioPlayerInfoBean(InfoBuilder infoBuilder) {
        this.audioUrl = infoBuilder.audioUrl;
        this.rate = infoBuilder.rate;
        this.startPosition = infoBuilder.startPosition;
        this.playState = infoBuilder.playState;
        this.fileId = infoBuilder.fileId;
        this.fileSign = infoBuilder.fileSign;
        this.isUrl = !TextUtils.isEmpty(this.audioUrl) && this.audioUrl.startsWith("http");
    }

    public static class InfoBuilder {
        private String audioUrl = "";
        private float rate = 1.0f;

        private int startPosition = 0;

        private int playState = -1;
        public String fileId = "";
        public String fileSign = "";

        public InfoBuilder() {
        }

        /**
         * Overwrites every default except playState and copies nulls as well, so a source without
         * a fileSign yields a bean whose fileSign is null rather than empty.
         */
        public InfoBuilder fromAudioInfo(AudioInfo audioInfo) {
            audioUrl = audioInfo.audioUrl;
            rate = audioInfo.rate;
            startPosition = audioInfo.startPosition;
            fileId = audioInfo.fileId;
            fileSign = audioInfo.fileSign;
            return this;
        }

        public InfoBuilder setPlayState(int playState) {
            this.playState = playState;
            return this;
        }

        public AudioPlayerInfoBean build() {
            return new AudioPlayerInfoBean(InfoBuilder.this);
        }
    }
}
