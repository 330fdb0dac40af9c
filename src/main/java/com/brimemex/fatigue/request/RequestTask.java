/*
 * Base for the network tasks. It holds the URL, tag, response class and a NetDownloader, and
 * subclasses supply the request body through getRequest and handle outcomes in onSuccess and
 * onError. execute first checks the active network type; with none it fails at once with a
 * NetworkError. Otherwise sendRequest hands everything to the client, with listeners that forward
 * the reply or error to the subclass. Subclass constructors may replace client after super
 * returns.
 */
package com.brimemex.fatigue.request;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.net.ErrorCodes;
import com.brimemex.fatigue.net.NetDownloader;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.NetworkStateHelper;

public abstract class RequestTask<T> {

    /** One queue for the tasks that keep the default client (the others set a shared one); queues stay running. */
    private static final NetDownloader DEFAULT_CLIENT = new NetDownloader();
    private Context appContext;
    private String tag;
    protected NetDownloader client;
    private String url;
    private Class<T> responseClass;

    public abstract RequestCommon getRequest();

    public RequestTask(Context context, String tag, String url, Class<T> responseClass) {
        this.tag = tag;
        this.url = url;
        this.responseClass = responseClass;
        // Assigned before any subclass constructor body runs, so a subclass that sets client
        // afterwards replaces this default queue.
        this.client = DEFAULT_CLIENT.initRequestQueue(context);
        // Dereferences context, so a null context fails here; only the application context is kept
        // for sending and network checks.
        this.appContext = context.getApplicationContext();
    }

    private void sendRequest() {
        Response.Listener<T> listener = new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                RequestTask.this.onSuccess(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Logging is skipped for a null error, but onError still receives it.
                if (volleyError != null) {
                    if (volleyError.networkResponse != null) {
                        FatigueLog.logDebug("FatiguePlatform", "BaseTask statusCode = "
                                + volleyError.networkResponse.statusCode );
                    }

                    int error = ErrorCodes.getErrorCode(volleyError);
                    FatigueLog.logDebug("FatiguePlatform", "BaseTask " +
                            "volleyErrorCode = " + error
                            + ", volleyError = " + volleyError.getMessage());
                }
                RequestTask.this.onError(volleyError);
            }
        };

        // getRequest is called here at send time, so the subclass's request field set after super
        // is already in place by then.
        client.sendRequest(appContext , url, this.getRequest(), tag, responseClass, listener, errorListener);
    }

    public void execute() {
        int networkType = NetworkStateHelper.getInstance(appContext).getActiveNetworkType();
        // A network type of -1 skips sending and calls onError with a NetworkError directly on the
        // calling thread.
        if (networkType == -1) {
            this.onError(new NetworkError());
        } else {
            sendRequest();
        }

    }

    void showLoading () {
        // client is protected and a subclass can overwrite it, so it is checked for null before
        // the requests are started.
        if (this.client != null) {
            this.client.startRequests();
        }
    }

    protected abstract void onSuccess(T response);

    protected abstract void onError(VolleyError error);
}
