package com.brimemex.fatigue.callback;

/**
 * onSuccess: code 0 with a result; onFail: the server's non-zero code; onError: a network or parse error.
 */
public interface ResultCallback<T> {
    void onSuccess(T response, String msg);

    void onFail(int code, String msg);

    void onError(int code, String msg);
}
