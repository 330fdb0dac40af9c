/*
 * Keeps a queue of events as a JSON array in one app file and drains it on a single background
 * thread. save reads the whole list, appends the event and rewrites the file before it schedules
 * an upload. upload takes a snapshot under the instance lock and posts it without holding the
 * lock. After a successful post it removes only the prefix that was sent, so events saved during
 * the post stay on disk.
 */
package com.wellevia.dfga.sdk.storage;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.wellevia.dfga.sdk.bean.EventBean;
import com.wellevia.dfga.sdk.core.upload.realtime.RealtimeUploader;
import com.wellevia.dfga.sdk.manager.parallel.ParallelDispatch;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.Logger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Events kept in a file until the collector takes them; each save sends what is kept (outside
 * parallel mode), and a failed upload keeps them for the next one.
 */
public class EventStorage {
    private static final EventStorage INSTANCE = new EventStorage();
    /**
     * A single worker thread runs uploads one after another, so two uploads never trim the file at
     * the same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static EventStorage getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized with the locked blocks in upload, so a read-append-write never interleaves with
     * a trim. Returns false when the file could not be written; the new event is then not kept and
     * no upload starts.
     */
    public synchronized boolean save(Context context, EventBean eventBean) {
        List<EventBean> events = read(context);
        events.add(eventBean);
        if (!write(context, events)) {
            return false;
        }
        if (!ParallelDispatch.isOpen()) {
            upload(context);
        }
        return true;
    }

    public void upload(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<EventBean> events;
                // Only the file access is locked; the network post below runs outside the lock so
                // that save is not blocked meanwhile.
                synchronized (EventStorage.this) {
                    events = read(context);
                }
                // An empty queue or a failed post leaves the file untouched, so the events go out
                // with a later upload.
                if (events.isEmpty() || !RealtimeUploader.getInstance().post("events", JsonUtils.toJson(events))) {
                    return;
                }
                synchronized (EventStorage.this) {
                    List<EventBean> now = read(context);
                    // Drops the first events.size() entries, which are the ones just posted, and
                    // keeps anything saved after the snapshot. For example, with 3 posted and 5
                    // now on disk, entries 3 and 4 remain. This relies on save only ever
                    // appending.
                    write(context, new ArrayList<>(now.subList(events.size(), now.size())));
                }
            }
        });
    }

    private static File file(Context context) {
        return new File(context.getFilesDir(), "dfga_events.json");
    }

    @SuppressWarnings("unchecked")
    private static List<EventBean> read(Context context) {
        try {
            File file = file(context);
            if (file.exists()) {
                List<EventBean> events = (List<EventBean>) JsonUtils.fromJson(new String(Files.readAllBytes(file.toPath()),
                        StandardCharsets.UTF_8), new TypeToken<List<EventBean>>() {
                });
                if (events != null) {
                    return events;
                }
            }
        } catch (Exception e) {
            Logger.e("EventStorage read " + e);
        }
        // A missing file, unreadable JSON or a null parse result all yield a new empty list, so
        // save starts a fresh queue.
        return new ArrayList<>();
    }

    private static boolean write(Context context, List<EventBean> events) {
        try {
            // Replaces the whole file with the given list every time.
            Files.write(file(context).toPath(), JsonUtils.toJson(events).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            Logger.e("EventStorage write " + e);
            return false;
        }
    }
}
