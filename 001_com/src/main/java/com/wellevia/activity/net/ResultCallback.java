package com.wellevia.activity.net;

/**
 * onResult receives a String from the engines, or a Bitmap from downloadImage.
 */
public interface ResultCallback {
    void onResult(Object o);

    void onError(Throwable e);
}
