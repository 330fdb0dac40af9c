/*
 * Holds the options of one picker session and hands them to the picker screen through a static
 * slot. start stores this instance and opens the screen, which calls take once to claim it and
 * later calls deliver with the chosen items. The setters return this, so options can be chained
 * before start, and the screen reads them through the getters. Only one session fits in the slot,
 * so a second start before the screen claims the first replaces it.
 */
package com.wellevia.activity.media;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.media.ui.MediaPickerActivity;

import java.util.ArrayList;
import java.util.List;

/** Options of the in-house picker screen; the listeners get the picked MediasInfo list (empty on cancel). */
public class MediaPicker {
    /**
     * Set by start and cleared by take, so a recreated screen finds null and closes.
     */
    private static MediaPicker current;
    /**
     * Defaults are one item, images only, no crop and no video limits.
     */
    int maxPickedNum = 1;
    MediaType mediaType = MediaType.IMAGE;
    boolean crop;
    long videoLimitSize;
    long videoLimitDuration;
    private final List<OnSelectorListener> listeners = new ArrayList<>();

    public interface OnSelectorListener {
        void onResult(List mediasInfoList);
    }

    public static MediaPicker create() {
        return new MediaPicker();
    }

    public MediaPicker setMaxPickedNum(int maxPickedNum) {
        this.maxPickedNum = maxPickedNum;
        return this;
    }

    public MediaPicker setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public MediaPicker crop(boolean crop) {
        this.crop = crop;
        return this;
    }

    /** Largest video in bytes; 0 = no limit. */
    public MediaPicker setVideoLimitSize(long videoLimitSize) {
        this.videoLimitSize = videoLimitSize;
        return this;
    }

    /** Longest video in ms; 0 = no limit. */
    public MediaPicker setVideoLimitDuration(long videoLimitDuration) {
        this.videoLimitDuration = videoLimitDuration;
        return this;
    }

    public MediaPicker addSelectorListener(OnSelectorListener listener) {
        listeners.add(listener);
        return this;
    }

    public void start(Activity activity) {
        current = this;
        activity.startActivity(new Intent(activity, MediaPickerActivity.class));
    }

    public int getMaxPickedNum() {
        return maxPickedNum;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public boolean isCrop() {
        return crop;
    }

    public long getVideoLimitSize() {
        return videoLimitSize;
    }

    public long getVideoLimitDuration() {
        return videoLimitDuration;
    }

    /** The picker being shown, taken once by its screen. */
    public static MediaPicker take() {
        MediaPicker picker = current;
        current = null;
        return picker;
    }

    /**
     * Calls every listener, in the order they were added, with the same list; an empty list means
     * the screen closed without a confirm.
     */
    public void deliver(List result) {
        for (OnSelectorListener l : listeners) {
            l.onResult(result);
        }
    }
}
