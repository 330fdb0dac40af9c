/*
 * Runs one call through NewApiRequestSender for subclasses that build a NewApiRequestCommon body
 * and handle the outcome. execute calls start, which shows the optional spinner and checks
 * connectivity. start then either reports onNetworkError or sends buildRequest() to the url,
 * expecting a responseClass reply. Each outcome dismisses the spinner, calls the subclass hook and
 * cancels the sender. Errors are only logged: nothing goes to analytics and the domain is never
 * switched.
 */
package com.brimemex.onesdk.onesdkcore.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brimemex.onesdk.onesdkcore.bean.NewApiRequestCommon;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.LibNetworkUtil;
import com.brimemex.onesdk.onesdkcore.net.NewApiRequestSender;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.brimemex.onesdk.onesdkcore.util.VolleyErrorMapper;

public abstract class NewApiBaseRequest<T> {

    /**
     * All fields except the dialog are final; the url is fixed when the object is built.
     */
    private final String url;
    private final Class<T> responseClass;
    private final Activity activity;
    private final NewApiRequestSender sender;
    private ProgressDialog progressDialog;

    /**
     * A null loginingString means no dialog. Otherwise the spinner ignores touches outside it, and
     * cancelling it cancels the pending send.
     */
    NewApiBaseRequest(Activity activity, String url, Class<T> responseClass, String loginingString) {
        this.activity = activity;
        this.url = url;
        this.responseClass = responseClass;
        this.sender = new NewApiRequestSender(this.activity);
        // progress dialog shown while the request runs
        if (null != loginingString) {
            this.progressDialog = new ProgressDialog(this.activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(loginingString);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel();
                }
            });
        }
    }

    private void start() {
        // The dialog is only shown when it is not already showing and the activity is not
        // finishing.
        if (null != progressDialog && !progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.show();
        }

        // check network
        int networkType = LibNetworkUtil.getInstance(activity).getNetworkType();
        // A network type of -1 is treated as no connection. Nothing is built or sent,
        // onNetworkError gets the CORE_NET_ENV text, and the sender is cancelled.
        if (networkType == -1) {
            dismissProgress();
            onNetworkError(OneSDKLocalConfig.getInstance().CORE_NET_ENV);
            cancel();
        } else {
            sendRequest();
        }
    }

    private void sendRequest() {
        // buildRequest is called here, at send time, so each execute gets a new body.
        sender.send(
                url,
                buildRequest(),
                responseClass,
                new Response.Listener<T>() {

                    @Override
                    public void onResponse(T response) {
                        // The spinner is dismissed before onSuccess, and the sender is cancelled
                        // only after onSuccess returns.
                        dismissProgress();
                        onSuccess(response);
                        cancel();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        if (volleyError != null) {
                            // Stays empty when the error carries no HTTP response.
                            String statusCodeStr = "";
                            if (volleyError.networkResponse != null) {
                                LogUtil.d("OneSDKRequest", "");
                                int statusCode = volleyError.networkResponse.statusCode;
                                statusCodeStr = "" + statusCode;
                            }
                            LogUtil.d("OneSDKRequest", "statusCode = " + statusCodeStr);
                            LogUtil.d(
                                    "OneSDKRequest",
                                    "volleyError = " + volleyError.getMessage());

                            // The mapped code is only logged. Unlike BaseRequest, it triggers no
                            // domain switch.
                            int volleyErrorCode = VolleyErrorMapper.getErrorCode(volleyError);
                            LogUtil.d("OneSDKRequest", "volleyErrorCode = " + volleyErrorCode);
                        }

                        // These steps run even when volleyError is null, so onError can receive
                        // null.
                        dismissProgress();
                        onError(volleyError);
                        cancel();
                    }
                });
    }

    private void dismissProgress() {
        if (null != progressDialog && progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    void cancel() {
        if (sender != null) {
            sender.cancel();
        }
    }

    protected abstract void onError(VolleyError error);

    protected abstract void onSuccess(T response);

    protected abstract void onNetworkError(String errorText);

    public abstract NewApiRequestCommon buildRequest();

    /**
     * Each call runs start again, with a new connectivity check and a new body.
     */
    public void execute() {
        start();
    }
}
