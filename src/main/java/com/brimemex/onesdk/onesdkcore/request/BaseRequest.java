/*
 * Runs one network call through NetworkConfig for a subclass that builds the request body and
 * handles the outcome. execute calls start, which shows the optional spinner and checks
 * connectivity. start then either reports onNetworkError or sends buildRequest() to the url,
 * expecting a responseClass reply. Each outcome dismisses the spinner, calls the subclass hook and
 * then cancels the sender. A failed send is also reported to analytics and may switch the request
 * domain, except when the request is a ChannelUserInfoRequest.
 */
package com.brimemex.onesdk.onesdkcore.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brimemex.onesdk.analytics.InnerAnalyticsAPI;
import com.brimemex.onesdk.onesdkcore.bean.RequestCommon;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.net.LibNetworkUtil;
import com.brimemex.onesdk.onesdkcore.net.NetworkConfig;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.brimemex.onesdk.onesdkcore.util.VolleyErrorMapper;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<T> {

    private String url;
    private Class<T> responseClass;
    /**
     * Package-private so subclasses can use it for runOnUiThread, toasts and SharedPreferences.
     */
    Activity activity;
    private NetworkConfig sender;
    private ProgressDialog progressDialog;

    /**
     * A null loginingString means no progress dialog, and every dialog step below is skipped.
     * Otherwise the spinner ignores touches outside it, and cancelling it (for example with back)
     * cancels the pending send.
     */
    BaseRequest(Activity activity, String url, Class<T> responseClass, String loginingString) {
        this.activity = activity;
        this.url = url;
        this.responseClass = responseClass;
        this.sender = new NetworkConfig(this.activity);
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
        // A network type of -1 is treated as no connection. The body is never built or sent, the
        // subclass gets onNetworkError with the CORE_NET_ENV text, and the sender is cancelled.
        if (networkType == -1) {
            dismissProgress();
            onNetworkError(OneSDKLocalConfig.getInstance().CORE_NET_ENV);
            cancel();
        } else {
            sendRequest();
        }
    }

    private void sendRequest() {
        // buildRequest runs at send time, so state a subclass sets in its execute override (such
        // as the oneUid filled in by ChannelUserInfoRequest) is included in the body.
        sender.send(
                url,
                buildRequest(),
                responseClass,
                new Response.Listener<T>() {

                    @Override
                    public void onResponse(T response) {
                        // The spinner is dismissed before the subclass handles the reply, and the
                        // sender is cancelled only after onSuccess returns.
                        dismissProgress();
                        onSuccess(response);
                        cancel();
                    }
                },
                new Response.ErrorListener() {

                    // Only mapped codes -6, -5, -3 and -2 call DownloadParams.switchDomain. Any
                    // other code leaves the domain unchanged.
                    private void switchDomainOnError(int errorCode) {
                        switch (errorCode) {
                            case -6:
                            case -5:
                            case -3:
                            case -2:
                                DownloadParams.switchDomain();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        if (volleyError != null) {
                            // Stays empty when the error carries no HTTP response, and is passed
                            // to analytics that way.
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

                            // 上报网络错误
                            Map<String, String> eventMap = new HashMap<>(1);
                            eventMap.put("VolleyErrorMessage", volleyError.getMessage());

                            int volleyErrorCode = VolleyErrorMapper.getErrorCode(volleyError);
                            LogUtil.d("OneSDKRequest", "volleyErrorCode = " + volleyErrorCode);

                            // Channel user info uploads skip analytics reporting and domain
                            // switching. Their failures therefore never move other requests to
                            // another domain.
                            if (!(BaseRequest.this instanceof ChannelUserInfoRequest)) {
                                InnerAnalyticsAPI.getInstance()
                                        .uploadNetError(
                                                url,
                                                statusCodeStr,
                                                volleyErrorCode + "",
                                                eventMap);

                                InnerAnalyticsAPI.getInstance()
                                        .logNetError(url, statusCodeStr, volleyErrorCode + "");

                                switchDomainOnError(volleyErrorCode);
                            }
                        }

                        // These three steps run even when volleyError is null, so onError can
                        // receive null.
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

    /**
     * Package-private so subclasses can also call it on paths where execute sends nothing, as
     * ChannelUserInfoRequest does.
     */
    void cancel() {
        if (sender != null) {
            sender.cancel();
        }
    }

    protected abstract void onError(VolleyError error);

    protected abstract void onSuccess(T response);

    protected abstract void onNetworkError(String errorText);

    public abstract RequestCommon buildRequest();

    /**
     * Subclasses may override this to skip the request before calling super.execute(). Each call
     * to start builds a new body.
     */
    public void execute() {
        start();
    }
}
