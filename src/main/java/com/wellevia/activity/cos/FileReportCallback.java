/*
 * Logs the outcome of a Retrofit report request; nothing is passed back to callers. A response
 * counts as success only when it is non-null, has a body, and that body, read as BaseHttpResponse,
 * has code 0. Anything else, such as an error response whose body is null, is logged as failure
 * with the whole response.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.utils.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FileReportCallback implements Callback {
    final FileUploadTaskCallback outer;

    FileReportCallback(FileUploadTaskCallback fileUploadTaskCallback) {
        this.outer = fileUploadTaskCallback;
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        Logger.e("UploadAndDownloadManager uploadFile getUploadHttpEngine throwable = " + throwable.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (!(response == null || response.body() == null || ((BaseHttpResponse) response.body()).getCode() != 0)) {
            Logger.e("UploadAndDownloadManager uploadFile getUploadHttpEngine SUCCESS ");
        } else {
            Logger.e("UploadAndDownloadManager uploadFile getUploadHttpEngine FAIL. response = " + response);
        }
    }
}
