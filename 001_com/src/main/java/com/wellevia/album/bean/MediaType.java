package com.wellevia.album.bean;

/**
 * Kind of media an album shows or a picked item holds; mediaType is the number kept in MediaInfo.
 */
public enum MediaType {
    ALL(0), IMAGE(1), VIDEO(2);

    public final int mediaType;

    MediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /** The kind of a file from its MIME type: video for video/*, else image. */
    public MediaType isPictureType(String mimeType) {
        return mimeType != null && mimeType.startsWith("video") ? VIDEO : IMAGE;
    }
}
