/*
 * Holds screen-recording settings assembled through Builder, where unset or non-positive values
 * fall back to screen-derived or fixed defaults the first time a getter needs them. Getters taking
 * a Context resolve size, bit rate and output path from the display metrics and cache directory,
 * and most store the resolved value back into the field for later calls.
 */
package com.wellevia.activity.record;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.text.SimpleDateFormat;

public class RecordScreenConfig {

    /** 视频宽 */
    private int width;
    /** 视频高 */
    private int height;
    /** 视频的比特率*/
    private int bitRate;
    /** 视频的帧率*/
    private int frameRate;
    /** 保存录屏视频的文件路径*/
    private String filePath;
    /** 是否为默认配置*/
    public boolean isDefault = false;
    /** 是否保存录屏视频至本地相册*/
    private boolean saveAlbum;

    /**
     * Defaults to width times height times 3, e.g. 1080 × 2400 gives 7,776,000, using the resolved
     * even dimensions, and keeps that value.
     */
    public int getBitRate(Context cxt) {
        if (bitRate <= 0) {
            bitRate = getWidth(cxt) * getHeight(cxt) * 3;
        }
        return bitRate;
    }

    /**
     * An empty path or the text "null" yields and stores a timestamped file in the cache root's
     * recordFile folder; any other path not ending in .mp4 is treated as a folder and gets a fresh
     * timestamped name that is not stored, so calls in different seconds return different files.
     */
    public String getFilePath(Context cxt) {
        if (TextUtils.isEmpty(filePath) || filePath.trim().equals("null")) {
            String date = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(System.currentTimeMillis());
            // 取绝对路径
            filePath = RecordMixer.getCacheRootPath(cxt)+File.separator+"recordFile"+File.separator+"record-"+date+".mp4";
        }else if (!filePath.endsWith(".mp4")) {
            String date = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(System.currentTimeMillis());
            // 取绝对路径
            return new File(filePath,  "record-" + date + ".mp4").getAbsolutePath();
        }
        return filePath;
    }

    public int getFrameRate() {
        if (frameRate <= 0) {
            frameRate = 30;
        }
        return frameRate;
    }

    public int getHeight(Context cxt) {
        if (height <= 0) {
            DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
            // Shifting right then left clears the lowest bit, rounding down to an even size, e.g.
            // 2341 becomes 2340.
            height = (dm.heightPixels >> 1 ) << 1;
        }
        return height;
    }

    public int getWidth(Context cxt) {
        if (width <= 0) {
            DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
            width = (dm.widthPixels >> 1 ) << 1;
        }
        return width;
    }

    public boolean isSaveAlbum() {
        return saveAlbum;
    }

    @Override
    public String toString() {
        return "RecordScreenConfig{" +
                "width=" + width +
                ", height=" + height +
                ", bitRate=" + bitRate +
                ", frameRate=" + frameRate +
                ", filePath='" + filePath + '\'' +
                ", isDefault=" + isDefault +
                ", saveAlbum=" + saveAlbum +
                '}';
    }

    private RecordScreenConfig(Builder builder) {
        this.filePath = builder.filePath;
        this.frameRate = builder.frameRate;
        // 宽高取偶数
        this.width = (builder.width >> 1) << 1;
        this.height =  (builder.height >> 1) << 1;
        this.bitRate = builder.bitRate;
        this.saveAlbum = builder.saveAlbum;
    }

    public static class Builder {
        private int width = 0;
        private int height = 0;
        private int bitRate = 0;
        private int frameRate = 0;
        private String filePath = "";
        private boolean saveAlbum = false;

        public RecordScreenConfig build() {
            return new RecordScreenConfig(this);
        }

        public Builder saveAlbum(boolean save){
            saveAlbum = save;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setVideoBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

    }
}
