/*
 * Turns unpacked emoji folders into EmotionItemInfo entries on SingleThreadRunner's thread. load
 * walks a list of EmotionData and calls loadResource for each one. loadResource gathers the files
 * and builds an ordered code map for the pack. It writes that map and every code into
 * EmotionCache, then calls back.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;

import com.wellevia.activity.panel.view.panel.emotion.EmotionCache;
import com.wellevia.activity.panel.view.panel.emotion.EmotionData;
import com.wellevia.activity.panel.view.panel.emotion.EmotionItemInfo;
import com.wellevia.activity.panel.view.panel.utils.EmotionUtil;
import com.wellevia.activity.thread.SingleThreadRunner;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an unpacked emoji pack off the main thread: each image file "<name>.<ext>" under the pack
 * directory becomes the emoji code "{:name:}". Fills EmotionCache under the category key
 * "<key>_<version>" and the code map, then reports the pack key.
 */
public class EmotionResourceLoader {
    private final ResourceLoadCallback callback;

    public EmotionResourceLoader(ResourceLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * A null list does nothing, and every element must be an EmotionData or the cast throws.
     */
    public void load(Activity activity, List emotions) {
        if (emotions == null) {
            return;
        }
        for (Object o : emotions) {
            EmotionData data = (EmotionData) o;
            // The pack key is data.localPath, the folder is data.src and the version is data.size.
            loadResource(data.localPath, data.src, data.size);
        }
    }

    public void loadResource(final String key, final String dir, final int version) {
        SingleThreadRunner.runOnSingleThread(new Runnable() {
            @Override
            public void run() {
                List<File> files = new ArrayList<>();
                collect(dir == null ? null : new File(dir), files);
                // An empty or missing folder is logged and the task returns, so no callback is
                // made for that pack.
                if (files.isEmpty()) {
                    Logger.e("loadResource no emoji files in " + dir);
                    return;
                }
                // Sorting by path fixes the emoji order, and the LinkedHashMap keeps it.
                Collections.sort(files);
                Map<String, EmotionItemInfo> map = Collections.synchronizedMap(new LinkedHashMap<String, EmotionItemInfo>());
                for (File file : files) {
                    String name = file.getName();
                    int dot = name.lastIndexOf('.');
                    // Skips directories, names with no dot or a leading dot, and stems with other
                    // characters: "smile_01.png" becomes "{:smile_01:}", while "a.b.png" has the
                    // stem "a.b" and is dropped.
                    if (!file.isFile() || dot <= 0 || !name.substring(0, dot).matches("[A-Za-z0-9_]+")) {
                        continue;
                    }
                    EmotionItemInfo info = new EmotionItemInfo();
                    info.code = "{:" + name.substring(0, dot) + ":}";
                    info.localPath = file.getAbsolutePath();
                    info.imageName = name;
                    info.src = dir;
                    info.size = version;
                    // When two files share a stem, the later one in sort order replaces the entry;
                    // the global code map is shared by all packs, so the same code from another
                    // pack is overwritten too.
                    map.put(info.code, info);
                    EmotionCache.emotionByCode.put(info.code, info);
                }
                EmotionCache.categoryEmotionMap.put(EmotionUtil.appendIndex(key, version), map);
                // Runs on the SingleThreadRunner thread, after the cache has been filled.
                if (callback != null) {
                    callback.onLoadSuccess(key);
                }
            }
        });
    }

    /** The files under a directory, also in the folder a pack was zipped with. */
    private static void collect(File file, List<File> files) {
        // listFiles gives null for a plain file or an unreadable folder; a plain file is kept, and
        // subfolders are walked recursively.
        File[] children = file == null ? null : file.listFiles();
        if (children == null) {
            if (file != null && file.isFile()) {
                files.add(file);
            }
            return;
        }
        for (File child : children) {
            collect(child, files);
        }
    }

    /** One pack loaded; its users implement it under either name. */
    public interface ResourceLoadCallback {
        /**
         * The loader calls onLoadSuccess, whose default forwards to onResourceLoaded, so
         * overriding either works; overriding neither does nothing.
         */
        default void onLoadSuccess(String key) {
            onResourceLoaded(key);
        }

        default void onResourceLoaded(String key) {
        }
    }
}
