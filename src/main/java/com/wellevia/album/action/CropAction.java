/*
 * Crops an existing image file on a background thread and returns one MediaInfo on the main
 * thread. The original path is kept, cropPath holds the crop, and compressPath holds the
 * compressed copy when asked. Width and height are re-read from the file that getShowPath returns.
 * Setters must run before start, and the callback is required on every path.
 */
package com.wellevia.album.action;

import android.app.Activity;

import com.wellevia.album.CropRatio;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.bean.MediaInfo;

import java.io.File;

/** Crops an image file to the first of the given ratios (RATIO_0_0 keeps it whole); compresses on request. */
public class CropAction {
    private String cropPath;
    private CropRatio[] cropRatios;
    private boolean useCompress;
    private OnCropCallback callback;

    public CropAction useScreenOrientationLandscape() {
        return this;
    }

    public CropAction setCropPath(String cropPath) {
        this.cropPath = cropPath;
        return this;
    }

    public CropAction setCropRatio(CropRatio[] cropRatios) {
        this.cropRatios = cropRatios;
        return this;
    }

    public CropAction setUseCompress(boolean useCompress) {
        this.useCompress = useCompress;
        return this;
    }

    public CropAction setOnCropCallback(OnCropCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start(final Activity activity) {
        // A null path, a missing file or a directory fails at once, on the calling thread, with
        // -501.
        if (cropPath == null || !new File(cropPath).isFile()) {
            callback.onFail(-501, "crop file not found.");
            return;
        }
        MediaEditor.runInBackground(() -> {
            try {
                MediaInfo info = MediaEditor.describe(cropPath, false);
                CropRatio ratio = cropRatios == null || cropRatios.length == 0 ? null : cropRatios[0];
                // RATIO_0_0, no ratios, or an unreadable image leave cropPath as "".
                info.cropPath = MediaEditor.crop(activity, cropPath, MediaEditor.aspect(ratio));
                if (useCompress) {
                    // The file compressed is the one getShowPath gives after the crop has been
                    // set, and the limit is 1048576 bytes.
                    info.compressPath = MediaEditor.compress(activity, info.getShowPath(), 1024 * 1024);
                }
                // Width and height are taken from the final file, so that after a 3:4 crop they
                // describe the crop rather than the original.
                MediaInfo shown = MediaEditor.describe(info.getShowPath(), false);
                info.width = shown.width;
                info.height = shown.height;
                MediaEditor.runOnMain(() -> callback.onSuccess(info));
            } catch (Exception e) {
                MediaEditor.runOnMain(() -> callback.onFail(-502, "crop error. " + e.getMessage()));
            }
        });
    }
}
