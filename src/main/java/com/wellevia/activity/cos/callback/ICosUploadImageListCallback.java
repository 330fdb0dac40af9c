/*
 * Delivers all per-image results of a batch together in one list.
 */
package com.wellevia.activity.cos.callback;

import com.wellevia.activity.bean.open.CosUploadImageResult;

import java.util.List;

public interface ICosUploadImageListCallback {
    void onResult(List<CosUploadImageResult> results);
}
