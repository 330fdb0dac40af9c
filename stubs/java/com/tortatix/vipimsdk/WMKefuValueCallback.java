// Stand-in for the maker's customer-service IM SDK (com.tortatix.vipimsdk): result with a value.
package com.tortatix.vipimsdk;

public interface WMKefuValueCallback<T> {
    void onSuccess(T value);

    void onFail(int code, String msg);
}
