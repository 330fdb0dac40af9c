/*
 * Two outcomes of an album pick: the media list on success, or a code and message.
 */
package com.wellevia.activity.open.callback;

import com.wellevia.album.bean.MediaInfo;

import java.util.List;

/** Media picked in the album (or taken with the camera). */
public interface IOpenAlbumCallback {
    void onSuccess(List<MediaInfo> mediaInfoList);

    void onFail(int code, String message);
}
