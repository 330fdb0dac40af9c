// Stands in for the maker's COS storage SDK (com.wellevia.cos): the task callback of uploads and downloads.
package com.wellevia.cos.api;

public abstract class CosTaskCallBack {
    public abstract void onSuccess(Object result);

    public abstract void onFail(int code, String msg);

    public void onProgress(long complete, long target) {
    }
}
