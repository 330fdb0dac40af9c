/*
 * Holds a picker request and turns it into a MediaPicker.
 */
package com.wellevia.activity.moment.jsaction.bean;

import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;

/**
 * The page's image-picker request: how many files, which media (1 image, 2 video, else both) and
 * whether it picks an avatar (one cropped image).
 */
public final class ImagePickerBean {
    private int maxCount;
    private int showMediaType;
    private boolean avatar;

    public int getShowMediaType() {
        return showMediaType;
    }

    public boolean isAvatar() {
        return avatar;
    }

    public boolean isVideo(MediasInfo info) {
        return info != null && info.isVideo();
    }

    public MediaPicker toImagePicker() {
        // An avatar always allows one pick with cropping; otherwise the count is at least 1, so
        // maxCount 0 gives 1 and 9 gives 9, with no crop.
        return MediaPicker.create().setMaxPickedNum(avatar ? 1 : Math.max(1, maxCount)).crop(avatar);
    }
}
