/*
 * Has two outcomes: onSuccess with the output file path, or onFail with a code and a message.
 */
package com.wellevia.activity.callback;

/**
 * Result of an image step that yields a file path (the edited/cropped image).
 */
public interface ImagePathCallback {

    void onSuccess(String path);

    void onFail(int code, String message);
}
