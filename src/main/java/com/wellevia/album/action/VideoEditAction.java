/*
 * Builds a result for one video file. start checks the video licence and that the path names an
 * existing file, and fails at once with -500 or -501 if either is missing. Otherwise, off the main
 * thread, it reads the video's details, grabs a cover frame, optionally compresses that frame, and
 * posts the outcome to the callback on the main thread.
 */
package com.wellevia.album.action;

import android.app.Activity;
import android.text.TextUtils;

import com.wellevia.album.AlbumManager;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.bean.MediaInfo;

import java.io.File;

/**
 * Video edit: needs the video licence given to AlbumManager.init; hands back the video with its cover (first frame,
 * compressed within imageLimitSize when asked).
 */
public class VideoEditAction {
    private String videoPath;
    private boolean useCompress;
    private long imageLimitSize;
    private OnCropCallback callback;

    public VideoEditAction useScreenOrientationLandscape() {
        return this;
    }

    public VideoEditAction setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return this;
    }

    public VideoEditAction setUseCompress(boolean useCompress) {
        this.useCompress = useCompress;
        return this;
    }

    public VideoEditAction setImageLimitSize(long imageLimitSize) {
        this.imageLimitSize = imageLimitSize;
        return this;
    }

    public VideoEditAction setOnCropCallback(OnCropCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start(final Activity activity) {
        if (!AlbumManager.hasVideoLicence()) {
            callback.onFail(-500, "video edit licence is missing.");
            return;
        }
        // A null path and a directory are both reported as not found, because isFile is false for
        // a directory.
        if (videoPath == null || !new File(videoPath).isFile()) {
            callback.onFail(-501, "video file not found.");
            return;
        }
        MediaEditor.runInBackground(() -> {
            try {
                MediaInfo info = MediaEditor.describe(videoPath, true);
                info.coverPath = MediaEditor.frame(activity, videoPath);
                // Compression is tried only when a cover frame was actually produced.
                if (useCompress && !TextUtils.isEmpty(info.coverPath)) {
                    String small = MediaEditor.compress(activity, info.coverPath, imageLimitSize);
                    // An empty compression result keeps the uncompressed cover rather than losing
                    // it.
                    info.coverPath = TextUtils.isEmpty(small) ? info.coverPath : small;
                }
                MediaEditor.runOnMain(() -> callback.onSuccess(info));
            } catch (Exception e) {
                // Any exception from describe, frame or compress ends up here as -502.
                MediaEditor.runOnMain(() -> callback.onFail(-502, "video edit error. " + e.getMessage()));
            }
        });
    }
}
