/*
 * Describes one media item by its file path, type, duration and size, plus two values that are set
 * later: the path of its cropped copy and the outcome of uploading it. Identity rests on the path
 * alone, so lists of these match items by path in contains and remove, whatever their crop or
 * upload state. The nested result marks success by the absence of an exception.
 */
package com.wellevia.activity.media.bean;

import android.text.TextUtils;

import com.wellevia.activity.media.upload.MediaUploadException;

/** One picked image or video, its crop and the result of its upload. */
public class MediasInfo {
    private final String path;
    private final boolean video;
    private final long duration;
    private final long size;
    private String cropPath;
    private MediaResult mediaResult;

    public MediasInfo(String path, boolean video, long duration, long size) {
        this.path = path;
        this.video = video;
        this.duration = duration;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getCropPath() {
        return cropPath;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    /**
     * A null or empty crop path falls back to the original file; that covers cropping never asked
     * for and a failed crop.
     */
    public String getShowPath() {
        return TextUtils.isEmpty(cropPath) ? path : cropPath;
    }

    public boolean isVideo() {
        return video;
    }

    /** Duration in ms (videos). */
    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public MediaResult getMediaResult() {
        return mediaResult;
    }

    public void setMediaResult(MediaResult mediaResult) {
        this.mediaResult = mediaResult;
    }

    @Override
    public boolean equals(Object o) {
        // hashCode below uses the same path, so the two agree in hash sets and maps; a null path
        // equals only another null path.
        return o instanceof MediasInfo && TextUtils.equals(path, ((MediasInfo) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return "MediasInfo{path=" + path + ", cropPath=" + cropPath + ", video=" + video + "}";
    }

    /** The upload's outcome: the source URL, size and cover, or the failure. */
    public static class MediaResult {
        private final MediaUploadException exception;
        private final String sourceUrl;
        private final String videoCover;
        private final int width;
        private final int height;

        public MediaResult(String sourceUrl, String videoCover, int width, int height, MediaUploadException exception) {
            this.sourceUrl = sourceUrl;
            this.videoCover = videoCover;
            this.width = width;
            this.height = height;
            this.exception = exception;
        }

        public boolean isSuccess() {
            // A result built with a URL and also an exception still counts as a failure.
            return exception == null;
        }

        public MediaUploadException getException() {
            return exception;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public String getVideoCover() {
            return videoCover;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
