/*
 * Collects the album's picking options through chained setters and passes itself to
 * AlbumActivity.open on start. accepts filters each grid item by media kind, GIF flag and the
 * video size and duration limits. finish works on the picks off the main thread and answers on the
 * main thread, while cancel fails at once. The callback must be set before the album is shown,
 * because finish and cancel call it without a null check.
 */
package com.wellevia.album.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.wellevia.album.CropRatio;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;

import java.util.List;

/** Options of the album grid; start shows it, and the picks come back cropped/compressed as asked. */
public class SelectedAction {
    boolean showGif = true;
    boolean showCamera;
    boolean useSystemCamera = true;
    MediaType mediaType = MediaType.ALL;
    boolean useCompress;
    /**
     * Byte target passed to MediaEditor.compress for every compressed image in finish.
     */
    long imageLimitSize;
    int maxSelectImageCount = 9;
    boolean landscape;
    boolean useCrop;
    /**
     * Width/height ratio given to MediaEditor.crop; it stays 0 until one of the setCropRatio
     * overloads sets it.
     */
    private float cropAspect;
    boolean openCropDirectly;
    boolean showOriginalCropRatio;
    /** seconds; 0 = no limit */
    long videoLimitDuration;
    /** bytes; 0 = no limit */
    long videoLimitSize;
    OnSelectedCallback callback;

    public SelectedAction setShowGif(boolean showGif) {
        this.showGif = showGif;
        return this;
    }

    public SelectedAction setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public SelectedAction setUseSystemCamera(boolean useSystemCamera) {
        this.useSystemCamera = useSystemCamera;
        return this;
    }

    public SelectedAction setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public SelectedAction setUseCompress(boolean useCompress) {
        this.useCompress = useCompress;
        return this;
    }

    public SelectedAction setImageLimitSize(long imageLimitSize) {
        this.imageLimitSize = imageLimitSize;
        return this;
    }

    public SelectedAction setMaxSelectImageCount(int maxSelectImageCount) {
        this.maxSelectImageCount = maxSelectImageCount;
        return this;
    }

    public SelectedAction useScreenOrientationLandscape() {
        landscape = true;
        return this;
    }

    public SelectedAction setUseCrop(boolean useCrop) {
        this.useCrop = useCrop;
        return this;
    }

    /** The crop uses the first ratio. */
    public SelectedAction setCropRatio(CropRatio[] cropRatios) {
        // A null or empty array gives a null default ratio, so the aspect then comes from
        // MediaEditor.aspect(null).
        return setCropRatio(cropRatios, cropRatios == null || cropRatios.length == 0 ? null : cropRatios[0]);
    }

    public SelectedAction setCropRatio(CropRatio[] cropRatios, CropRatio defaultRatio) {
        cropAspect = MediaEditor.aspect(defaultRatio);
        return this;
    }

    /** A width/height ratio. */
    public SelectedAction setCropRatio(float ratio) {
        cropAspect = ratio;
        return this;
    }

    public SelectedAction setOpenCropDirectly(boolean openCropDirectly) {
        this.openCropDirectly = openCropDirectly;
        return this;
    }

    public SelectedAction setShowOriginalCropRatio(boolean showOriginalCropRatio) {
        this.showOriginalCropRatio = showOriginalCropRatio;
        return this;
    }

    public SelectedAction setVideoLimitDuration(long videoLimitDuration) {
        this.videoLimitDuration = videoLimitDuration;
        return this;
    }

    public SelectedAction setVideoLimitSize(long videoLimitSize) {
        this.videoLimitSize = videoLimitSize;
        return this;
    }

    public SelectedAction setOnSelectedCallback(OnSelectedCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start(Activity activity) {
        // The album screen receives this object itself and reads the options from its fields.
        AlbumActivity.open(activity, this);
    }

    boolean accepts(MediaInfo info) {
        if (info.isVideo()) {
            // A video passes only when images-only is not asked for, and a limit of 0 or less
            // means no limit. The duration is in ms while the limit is in seconds: a 15 s limit
            // becomes 15000, so a 15000 ms video passes and a 15001 ms one is rejected.
            return mediaType != MediaType.IMAGE && (videoLimitSize <= 0 || info.fileSize <= videoLimitSize)
                    && (videoLimitDuration <= 0 || info.duration <= videoLimitDuration * 1000);
        }
        // Anything that is not a video is judged as an image. It fails under VIDEO, and a GIF
        // fails only when showGif is off.
        return mediaType != MediaType.VIDEO && (showGif || !info.isGif);
    }

    /** Off the main thread: crops, compresses and covers the picks, then answers on the main thread. */
    void finish(final Context context, final List<MediaInfo> picks) {
        // The picks are changed in place inside the background Runnable, and the same list is
        // later handed to onSuccess.
        MediaEditor.runInBackground(() -> {
            try {
                for (MediaInfo info : picks) {
                    if (info.isVideo()) {
                        // Videos only get a cover frame; the continue skips crop and compression
                        // for them.
                        info.coverPath = MediaEditor.frame(context, info.path);
                        continue;
                    }
                    // GIFs are never cropped or compressed here, so their show path stays the
                    // original file.
                    if (useCrop && !info.isGif) {
                        info.cropPath = MediaEditor.crop(context, info.path, cropAspect);
                    }
                    if (useCompress && !info.isGif) {
                        // getShowPath is read after the crop step, so when a crop was made the
                        // compressed copy is made from the crop.
                        info.compressPath = MediaEditor.compress(context, info.getShowPath(), imageLimitSize);
                    }
                    // Width and height are read again from the file now shown, but only when a
                    // crop or compressed copy exists, since that file can differ in size from the
                    // original.
                    if (!TextUtils.isEmpty(info.cropPath) || !TextUtils.isEmpty(info.compressPath)) {
                        MediaInfo shown = MediaEditor.describe(info.getShowPath(), false);
                        info.width = shown.width;
                        info.height = shown.height;
                    }
                }
                // Success is posted only after every pick is done. One exception stops the loop
                // and reports a failure instead.
                MediaEditor.runOnMain(() -> callback.onSuccess(picks));
            } catch (Exception e) {
                // Failure uses code -502 with the exception message appended.
                MediaEditor.runOnMain(() -> callback.onFail(-502, "album error. " + e.getMessage()));
            }
        });
    }

    void cancel() {
        // Cancel reports through onFail with the same -502 code as a processing error, so the two
        // are told apart only by the message.
        callback.onFail(-502, "cancel.");
    }
}
