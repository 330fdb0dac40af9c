/*
 * Gives the result of CoverAction.start, delivered on the main thread, as the MediaInfo of the
 * video with coverPath filled.
 */
package com.wellevia.album;

import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.callback.AlbumCallback;

/** Callback of a video cover: the video's MediaInfo with coverPath set. */
public interface OnCoverCallback extends AlbumCallback {
    void onSuccess(MediaInfo mediaInfo);
}
