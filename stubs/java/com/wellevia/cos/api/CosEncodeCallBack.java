// Stands in for the maker's COS storage SDK (com.wellevia.cos): the callback of getFileInfo.
package com.wellevia.cos.api;

public interface CosEncodeCallBack {
    void onSuccess(Object result);

    void onFail(int code, String msg);
}
