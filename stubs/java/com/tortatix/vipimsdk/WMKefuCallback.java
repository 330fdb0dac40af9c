// Stand-in for the maker's customer-service IM SDK (com.tortatix.vipimsdk): result without a value.
package com.tortatix.vipimsdk;

public interface WMKefuCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
