/*
 * Two outcomes of a single pick: the one media item, or a code and message.
 */
package com.wellevia.activity.open.callback;

import com.wellevia.activity.bean.open.SingleMediaInfo;

/** The one image picked (and edited) in the album. */
public interface IOpenAlbumSingleCallback {
    void onSuccess(SingleMediaInfo singleMediaInfo);

    void onFail(int code, String message);
}
