// Stand-in for com.wellevia.jsbridge (renamed copy of the unserved lzyzsd JsBridge): the answer callback.
package com.wellevia.jsbridge;

/** One answer to the page or from it; callers use several names for the same call. */
public interface JsCallback {
    void onCallBack(String data);

    default void onCallback(String data) {
        onCallBack(data);
    }

    default void invoke(String data) {
        onCallBack(data);
    }

    default void call(String data) {
        onCallBack(data);
    }

    default void callback(String data) {
        onCallBack(data);
    }

    default void onResult(String data) {
        onCallBack(data);
    }
}
