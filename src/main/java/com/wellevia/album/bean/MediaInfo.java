/*
 * Holds one album item plus the paths that crop, compression and cover extraction write back, and
 * picks which of them to show.
 */
package com.wellevia.album.bean;

import android.text.TextUtils;

/** One image or video of the album, with what crop, compression and cover made of it. */
public class MediaInfo {
    public String path;
    public String compressPath;
    public String coverPath;
    public String cropPath;
    public int width;
    public int height;
    /** 1 image, 2 video (MediaType.mediaType). */
    public int mediaType;
    public boolean isGif;
    public boolean isChecked;
    /** ms */
    public long duration;
    /**
     * In bytes; SelectedAction compares it against videoLimitSize.
     */
    public long fileSize;

    public boolean isImage() {
        // Compares against the enum's number, so a mediaType of 0 (ALL's number) makes both
        // isImage and isVideo false.
        return mediaType == MediaType.IMAGE.mediaType;
    }

    public boolean isVideo() {
        return mediaType == MediaType.VIDEO.mediaType;
    }

    /** The file to show or send: the crop, else the compressed copy, else the original. */
    public String getShowPath() {
        if (!TextUtils.isEmpty(cropPath)) {
            return cropPath;
        }
        // Empty strings count as absent, the same as null, through TextUtils.isEmpty.
        return TextUtils.isEmpty(compressPath) ? path : compressPath;
    }

    @Override
    public String toString() {
        return "MediaInfo{path=" + path + ", cropPath=" + cropPath + ", compressPath=" + compressPath
                + ", coverPath=" + coverPath + ", mediaType=" + mediaType + ", " + width + "x" + height + "}";
    }
}
