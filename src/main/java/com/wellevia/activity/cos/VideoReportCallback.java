/*
 * Logs the result of the asset report that VideoUploadTaskCallback enqueues after a video upload.
 * It never calls back to the caller, who was already told of success. Success means a non-null
 * response with a body whose BaseHttpResponse code is 0; every other response, including one with
 * a null body, is logged as failure.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.utils.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class VideoReportCallback implements Callback {
    final VideoUploadTaskCallback outer;

    VideoReportCallback(VideoUploadTaskCallback videoUploadTaskCallback) {
        this.outer = videoUploadTaskCallback;
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        Logger.e("UploadAndDownloadManager uploadVideo getUploadHttpEngine accessUrl throwable = " + throwable.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (!(response == null || response.body() == null || ((BaseHttpResponse) response.body()).getCode() != 0)) {
            Logger.e("UploadAndDownloadManager uploadVideo getUploadHttpEngine accessUrl SUCCESS ");
        } else {
            Logger.e("UploadAndDownloadManager uploadVideo getUploadHttpEngine accessUrl FAIL. response = " + response);
        }
    }
}
