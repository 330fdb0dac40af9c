/*
 * Shared failure channel that the album callbacks build on.
 */
package com.wellevia.album.callback;

/** Base of the album callbacks: every action can fail with a code and a message. */
public interface AlbumCallback {
    void onFail(int errorCode, String errorMsg);
}
