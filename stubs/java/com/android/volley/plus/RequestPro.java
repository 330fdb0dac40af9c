// Stand-in for volley-plus's RequestPro (GitHub only, no registry): a Volley request whose POST body
// is the given form parameters.
package com.android.volley.plus;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

public abstract class RequestPro<T> extends Request<T> {

    private final Map<String, String> params;
    private final Response.Listener<T> listener;

    public RequestPro(int method, String url, Map<String, String> params, Response.Listener<T> listener,
                      Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
