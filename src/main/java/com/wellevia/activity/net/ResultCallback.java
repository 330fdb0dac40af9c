package com.wellevia.activity.net;

/**
 * onResult receives a String from the engines, or a Bitmap from downloadImage; T names which.
 */
public interface ResultCallback<T> {
    void onResult(T o);

    void onError(Throwable e);
}
