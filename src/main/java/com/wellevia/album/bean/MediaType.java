/*
 * Names the three media filters and maps MIME types onto them.
 */
package com.wellevia.album.bean;

/** Kind of media; mediaType is the number MediaInfo.mediaType holds (1 image, 2 video). */
public enum MediaType {
    ALL(0), IMAGE(1), VIDEO(2);

    public final int mediaType;

    MediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /** The kind of a MIME type: IMAGE for image/*, VIDEO for video/*, else ALL. */
    public MediaType isPictureType(String mimeType) {
        // Matches by prefix only, so "image/gif" gives IMAGE. A null type, or one that is neither
        // image nor video, gives ALL.
        if (mimeType != null && mimeType.startsWith("image")) {
            return IMAGE;
        }
        return mimeType != null && mimeType.startsWith("video") ? VIDEO : ALL;
    }
}
