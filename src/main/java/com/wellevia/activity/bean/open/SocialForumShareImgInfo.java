/*
 * Describes a file to share to the community: a local path, the raw bytes, a share type and a
 * video size limit. Instances come only from Builder, because the constructor is private. The
 * builder's defaults are an empty path, share type 0, no bytes and a limit of -1, and public
 * setters can change any field afterwards.
 */
package com.wellevia.activity.bean.open;

import java.util.Arrays;

/**
 * 社区分享实体类
 */

public class SocialForumShareImgInfo {
    public String getFilePath() {
        return filePath;
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * 分享的本地文件地址
     */
    private String filePath;

    /**
     * 文件的二进制数组
     */
    private byte[] fileBytes;

    /**
     * 分享类型
     */
    private int shareType;

    /**
     * 分享文件的 byte数组
     */
    public byte[] getFileBytes() {
        return fileBytes;
    }

    /**
     * 分享视频的大小上限，Builder 默认 -1
     */
    private int videoLimitSize;

    /**
     * 获取视频的大小上限
     *
     * @return videoLimitSize
     */
    public int getVideoLimitSize() {
        return videoLimitSize;
    }

    /**
     * Keeps the given array itself, not a copy, so later writes to it show through getFileBytes.
     */
    public void setFileBytes(byte[] fileBytes) {
        this.fileBytes = fileBytes;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setVideoLimitSize(int videoLimitSize) {
        this.videoLimitSize = videoLimitSize;
    }

    /**
     * Arrays.toString lists every byte value, so the text grows with the file size; a null array
     * prints as null.
     */
    @Override
    public String toString() {
        return "SocialForumShareImgInfo{" +
                "filePath='" + filePath + '\'' +
                ", fileBytes=" + Arrays.toString(fileBytes) +
                ", shareType=" + shareType +
                ", videoLimitSize=" + videoLimitSize +
                '}';
    }

    /**
     * Copies the builder's values, including its defaults when a setter was never called.
     */
    private SocialForumShareImgInfo(Builder builder) {
        filePath = builder.filePath;
        fileBytes = builder.fileBytes;
        shareType = builder.shareType;
        videoLimitSize = builder.videoLimitSize;
    }

    public static class Builder {
        private String filePath = "";
        private byte[] fileBytes;
        private int shareType = 0;
        /**
         * -1 is what the built object reports for the limit when setVideoLimitSize is not called.
         */
        private int videoLimitSize = -1;

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setFileBytes(byte[] fileBytes) {
            this.fileBytes = fileBytes;
            return this;
        }

        public Builder setShareType(int shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder setVideoLimitSize(int videoLimitSize) {
            this.videoLimitSize = videoLimitSize;
            return this;
        }

        public SocialForumShareImgInfo build() {
            return new SocialForumShareImgInfo(this);
        }
    }
}
