package com.wellevia.album.bean;

import android.text.TextUtils;

/**
 * One picked or scanned image or video, with the files made from it (crop, cover, compressed).
 */
public class MediaInfo {
    public String path;
    public String compressPath;
    public String coverPath;
    public String cropPath;
    public int width;
    public int height;
    /** MediaType.IMAGE.mediaType or MediaType.VIDEO.mediaType. */
    public int mediaType;
    public boolean isGif;
    public boolean isChecked;
    public long duration;
    public long fileSize;

    /** The file to show: the cropped one when there is one, else the original. */
    public String getShowPath() {
        return TextUtils.isEmpty(cropPath) ? path : cropPath;
    }

    public boolean isImage() {
        return mediaType == MediaType.IMAGE.mediaType;
    }

    public boolean isVideo() {
        return mediaType == MediaType.VIDEO.mediaType;
    }
}
