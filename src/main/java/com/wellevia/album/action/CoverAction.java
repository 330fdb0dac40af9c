/*
 * Makes a cover for a video on a background thread, then calls back on the main thread. The cover
 * is the video's first frame, cropped to the first ratio when one is given, and shrunk below 1 MB
 * when setUseCompress is on. Setters must run before start; the callback must be set, because
 * every path, including the empty-video check, calls it.
 */
package com.wellevia.album.action;

import android.app.Activity;
import android.text.TextUtils;

import com.wellevia.album.CropRatio;
import com.wellevia.album.OnCoverCallback;
import com.wellevia.album.bean.MediaInfo;

/** Makes a video's cover: its first frame, cropped to the first ratio given. */
public class CoverAction {
    private MediaInfo mediaInfo;
    private CropRatio[] cropRatios;
    private boolean useCompress;
    private OnCoverCallback callback;

    public CoverAction setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
        return this;
    }

    public CoverAction setUseCompress(boolean useCompress) {
        this.useCompress = useCompress;
        return this;
    }

    public CoverAction setCropRatio(CropRatio[] cropRatios) {
        this.cropRatios = cropRatios;
        return this;
    }

    public CoverAction setOnCoverCallback(OnCoverCallback callback) {
        this.callback = callback;
        return this;
    }

    public CoverAction useScreenOrientationLandscape() {
        return this;
    }

    public void start(final Activity activity) {
        if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.path)) {
            // This check runs on the calling thread, so a missing video is reported at once rather
            // than through the main-thread post.
            callback.onFail(-501, "video is empty.");
            return;
        }
        MediaEditor.runInBackground(() -> {
            try {
                // The video itself is described, so the MediaInfo returned keeps the video's path,
                // size and duration; only coverPath points to the image.
                MediaInfo info = MediaEditor.describe(mediaInfo.path, true);
                String frame = MediaEditor.frame(activity, mediaInfo.path);
                if (TextUtils.isEmpty(frame)) {
                    MediaEditor.runOnMain(() -> callback.onFail(-502, "can't read a frame of the video."));
                    return;
                }
                // With no ratios, aspect gives 0, crop returns "", and the uncropped frame is used
                // as the cover.
                CropRatio ratio = cropRatios == null || cropRatios.length == 0 ? null : cropRatios[0];
                String cropped = MediaEditor.crop(activity, frame, MediaEditor.aspect(ratio));
                info.coverPath = TextUtils.isEmpty(cropped) ? frame : cropped;
                if (useCompress) {
                    // compress returns "" when the cover is already within 1048576 bytes, so the
                    // current cover path is kept.
                    String small = MediaEditor.compress(activity, info.coverPath, 1024 * 1024);
                    info.coverPath = TextUtils.isEmpty(small) ? info.coverPath : small;
                }
                // Every result, success or failure, is posted to the main thread so the callback
                // can touch views.
                MediaEditor.runOnMain(() -> callback.onSuccess(info));
            } catch (Exception e) {
                MediaEditor.runOnMain(() -> callback.onFail(-502, "cover error. " + e.getMessage()));
            }
        });
    }
}
