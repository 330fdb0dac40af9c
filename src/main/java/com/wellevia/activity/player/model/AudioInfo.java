/*
 * Carries the parameters for playing one audio source, assembled through Builder. Builder holds
 * defaults (rate 1.0, start 0, empty fileId, txAppId -1), and build() copies them into a new
 * AudioInfo whose constructor also decides isUrl from the address and logs it.
 */
package com.wellevia.activity.player.model;

import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;

/**
 * 音频播放信息类
 */

public class AudioInfo {
    public String audioUrl;

    public float rate; // 播放倍速

    public int startPosition; // 播放起始位置单位s

    public String fileId; // 文件id，用腾讯视频播放服务腾讯点播播放音频文件需要，直接播url此参数可传空

    public String fileSign; // 登录签名，用腾讯视频播放服务腾讯点播播放音频文件需要，直接播url此参数可传空

    /**
     * -1 is the value used when no account id was set, both here and in Builder.
     */
    public int txAppId = -1;//腾讯云账号id

    public boolean isUrl = false;

    @Override
    public String toString() {
        return "AudioInfo{" +
                "audioUrl='" + audioUrl + '\'' +
                ", rate=" + rate +
                ", startPosition=" + startPosition +
                ", fileId='" + fileId + '\'' +
                ", fileSign='" + fileSign + '\'' +
                ", txAppId=" + txAppId +
                ", isUrl=" + isUrl +
                '}';
    }

    private AudioInfo(Builder builder) {
        this.audioUrl = builder.audioUrl;
        this.rate = builder.rate;
        this.startPosition = builder.startPosition;
        this.fileId = builder.fileId;
        this.fileSign = builder.fileSign;
        this.txAppId = builder.txAppId;

        // True only when audioUrl is non-empty and begins with "http", so an address beginning
        // "https" also counts, while a local path such as "/sdcard/a.mp3" or a null url gives
        // false.
        this.isUrl = !TextUtils.isEmpty(this.audioUrl) && this.audioUrl.startsWith("http");
        // Logged at error level on every build, whether or not the url is remote.
        Logger.e("AudioInfo isUrl = " + this.isUrl);
    }
    public static class Builder {
        private String audioUrl;

        private float rate = 1.0f;

        private int startPosition = 0;

        private String fileId = "";

        /**
         * Unlike fileId, this has no default, so an AudioInfo built without setFileSign has a null
         * fileSign.
         */
        private String fileSign;

        private int txAppId = -1;

        public AudioInfo build() {
            return new AudioInfo(Builder.this);
        }

        public Builder setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
            return this;
        }

        public Builder setFileId(String fileId) {
            this.fileId = fileId;
            return this;
        }

        public Builder setFileSign(String fileSign) {
            this.fileSign = fileSign;
            return this;
        }

        public Builder setRate(float rate) {
            this.rate = rate;
            return this;
        }

        public Builder setStartPosition(int startPosition) {
            this.startPosition = startPosition;
            return this;
        }

        public Builder setTXAppId(int txAppId) {
            this.txAppId = txAppId;
            return this;
        }
    }
}
