/*
 * Receives the server's answer to the asset-record request that DataUploadTaskCallback enqueues
 * after a byte upload succeeds, and only logs the outcome.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.utils.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DataReportCallback implements Callback {
    DataReportCallback(DataUploadTaskCallback callback) {
        this.uploadTaskCallback = callback;
    }

    private final DataUploadTaskCallback uploadTaskCallback;

    @Override
    public void onFailure(Call call, Throwable throwable) {
        Logger.d("UploadAndDownloadManager getUploadHttpEngine throwable = " + throwable.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Counts as success only when the response and its body exist and the body's code is
        // exactly 0. Any other code, a missing body or a transport failure in onFailure is logged
        // and nothing else happens.
        if (null == response || null == response.body()
                || ((BaseHttpResponse)response.body()).getCode() != 0) {
            Logger.d("UploadAndDownloadManager getUploadHttpEngine FAIL. response = " + response);
            return;
        }
        Logger.d("UploadAndDownloadManager getUploadHttpEngine SUCCESS ");
    }
}
