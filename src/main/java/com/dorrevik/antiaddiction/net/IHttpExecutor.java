package com.dorrevik.antiaddiction.net;

import java.util.Map;

/**
 * 可替换的网络请求实现
 */
public interface IHttpExecutor {
    /**
     * POST body to url, called on a worker thread; the result goes to callback.
     */
    void post(String url, Map<String, String> headers, String body, IHttpCallback callback);
}
