/*
 * Sends POST requests on a cached thread pool and delivers each result on the main thread. submit
 * takes a snapshot of the current executor and runs its post on a worker thread. It wraps the
 * caller's callback so that onSuccess and onFailure are posted to the main looper. The built-in
 * executor uses HttpURLConnection with a UTF-8 text body, and setHttpExecutor can replace it for
 * every caller of the single instance.
 */
package com.dorrevik.antiaddiction.util;

import android.os.Handler;
import android.os.Looper;

import com.dorrevik.antiaddiction.net.IHttpCallback;
import com.dorrevik.antiaddiction.net.IHttpExecutor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求: 在工作线程 POST, 结果回调到主线程
 */
public class HttpHelper {
    private static final String TAG = "httpHelper";
    /**
     * Connect and read timeouts in milliseconds, 15 seconds each.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Created eagerly, so the thread pool and the executor setting are shared by every caller.
     */
    private static final HttpHelper sInstance = new HttpHelper();

    /**
     * Idle threads are reused, and a submit made while none is idle starts a new thread.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Runs synchronously on the worker thread that submit uses, and reports its outcome through
     * the callback it is given.
     */
    private final IHttpExecutor defaultExecutor = new IHttpExecutor() {
        @Override
        public void post(String url, Map<String, String> headers, String body, IHttpCallback callback) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setDoOutput(true);
                // Set before the caller's headers, so a Content-Type entry in headers overrides
                // it.
                conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                OutputStream os = conn.getOutputStream();
                // A null body sends an empty request body.
                os.write(body == null ? new byte[0] : body.getBytes("UTF-8"));
                os.close();
                int code = conn.getResponseCode();
                // Any status other than 200, other 2xx codes included, is reported as a failure
                // with that code and message, and the body is not read.
                if (code != HttpURLConnection.HTTP_OK) {
                    callback.onFailure(code, conn.getResponseMessage());
                    return;
                }
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = is.read(buffer)) != -1; ) {
                    bos.write(buffer, 0, n);
                }
                is.close();
                // All bytes are collected before decoding as UTF-8, so a multibyte character split
                // across two 4096-byte reads still decodes correctly.
                callback.onSuccess(bos.toString("UTF-8"));
            } catch (Exception e) {
                LogUtil.d(TAG, url + " failed: " + e);
                // Every exception maps to code -1, and String.valueOf turns a null message into
                // "null".
                callback.onFailure(-1, String.valueOf(e.getMessage()));
            } finally {
                if (conn != null) {
                    // The finally block also runs on the early non-200 return and on the exception
                    // path, so the connection is always released.
                    conn.disconnect();
                }
            }
        }
    };
    /**
     * volatile, so an executor set on one thread is seen by the next submit on another.
     */
    private volatile IHttpExecutor httpExecutor = defaultExecutor;

    public static HttpHelper getInstance() {
        return sInstance;
    }

    /**
     * null restores the built-in HttpURLConnection executor.
     */
    public void setHttpExecutor(IHttpExecutor executor) {
        httpExecutor = executor != null ? executor : defaultExecutor;
    }

    public void submit(final String url, final Map<String, String> headers, final String params,
                       final IHttpCallback callback) {
        // Read once, so a queued request keeps the executor that was current at submit time even
        // if the executor is replaced before the request runs.
        final IHttpExecutor executor = httpExecutor;
        // Bound to the main looper, so callbacks run on the main thread whichever thread calls
        // submit.
        final Handler handler = new Handler(Looper.getMainLooper());
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The wrapper only reposts, so a custom executor may call it from any thread.
                executor.post(url, headers, params, new IHttpCallback() {
                    @Override
                    public void onSuccess(final String response) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(response);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int errCode, final String msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(errCode, msg);
                            }
                        });
                    }
                });
            }
        });
    }
}
