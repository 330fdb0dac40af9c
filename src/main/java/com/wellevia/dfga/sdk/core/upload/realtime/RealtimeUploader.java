/*
 * Sends event JSON to the collector over HTTP POST. uploadEvent wraps one event in a single-item
 * list and serializes it. uploadJson queues the send on one background thread, so posts go out one
 * at a time in call order, and the upload type picks the "sdkError" or "events" path. onLoginEvent
 * hands off to EventStorage to send what is stored.
 */
package com.wellevia.dfga.sdk.core.upload.realtime;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.EventBean;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.storage.EventStorage;
import com.wellevia.dfga.sdk.utils.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends events to the collector at once (network and SDK errors) and, after a login event, what is
 * kept in storage.
 */
public class RealtimeUploader {
    public enum UploadType {
        REALTIME_NET_ERROR, REALTIME_SDK_ERROR
    }

    private static final String COLLECTOR = "https://dfga.example/v1/";
    private static final RealtimeUploader INSTANCE = new RealtimeUploader();
    /**
     * A single worker thread keeps posts sequential and off the caller's thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static RealtimeUploader getInstance() {
        return INSTANCE;
    }

    public void onLoginEvent(Context context) {
        EventStorage.getInstance().upload(context);
    }

    public void uploadEvent(Context context, UploadType type, EventBean eventBean) {
        uploadJson(context, type, JsonUtils.toJson(Collections.singletonList(eventBean)));
    }

    public void uploadJson(Context context, final UploadType type, final String json) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Any type other than REALTIME_SDK_ERROR, including REALTIME_NET_ERROR, goes to
                // "events". The post's boolean result is dropped here.
                post(type == UploadType.REALTIME_SDK_ERROR ? "sdkError" : "events", json);
            }
        });
    }

    /** POSTs JSON to a collector path; true when the collector took it. */
    public boolean post(String path, String json) {
        try {
            // The path is appended straight after the base, so "events" posts to the base followed
            // by events.
            HttpURLConnection connection = (HttpURLConnection) new URL(COLLECTOR + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and reading each wait up to 10 s.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // The body is sent as UTF-8, matching the charset declared in the header.
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            connection.disconnect();
            Logger.d("upload " + path + " status=" + status);
            // Only 200 counts as taken; any other status, such as 201 or 204, returns false.
            return status == 200;
        } catch (Exception e) {
            // Network and I/O errors are logged and reported as false rather than thrown.
            Logger.e("upload " + path + " failed: " + e);
            return false;
        }
    }
}
