/*
 * Process-wide static cache of emotions, shared by the span builder and the grid adapter.
 * emotionByCode maps a code to either a drawable resource id (Integer) or an EmotionItemInfo.
 * categoryEmotionMap maps a category key to an inner map whose values are EmotionItemInfo. All
 * maps are synchronized LinkedHashMaps, so they keep insertion order.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// 缓存：每种类型的表情
public class EmotionCache {

    /**
     * Each value is itself a map. The grid adapter writes decoded bitmaps back into these inner
     * entries.
     */
    public static Map categoryEmotionMap = Collections.synchronizedMap(new LinkedHashMap<>());

    public static Map categoryIndexMap = Collections.synchronizedMap(new LinkedHashMap<>());

    public static Map emotionByCode = Collections.synchronizedMap(new LinkedHashMap<>());

    // 在 buildEmotionSpannable 中查找缓存
    public static Object getCachedEmotion(String code) {
        // A null or empty code returns null without looking up the map.
        if (!TextUtils.isEmpty(code)) {
            if (emotionByCode.containsKey(code)){
                Object object = emotionByCode.get(code);
                return object;
            }
        }
        return null;
    }

    public static List getEmotionsForCategory(String category) {
        List emotions = new ArrayList();
        // Each cached EmotionItemInfo is copied into a new EmotionItem with drawableRes -1. The
        // adapter reads -1 as meaning there is no resource image, so it uses the bitmap or local
        // path instead.
        synchronized (EmotionCache.class) {
            Map map = (Map) categoryEmotionMap.get(category);
            if(map != null) {
                try {
                    for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
                        // The per-entry catch logs a bad entry, such as one of the wrong type, and
                        // keeps copying the rest.
                        try {
                            Map.Entry item = (Map.Entry) iterator.next();
                            EmotionItemInfo emotion = (EmotionItemInfo) item.getValue();
                            if (emotion != null) {
                                EmotionItem info = new EmotionItem(emotion.code, -1, emotion.bitmap, emotion.size, emotion.localPath, emotion.src, emotion.imageName);
                                emotions.add(info);
                            }
                        } catch (Exception e) {
                            Logger.e("getEmotions Exception e =" + e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    Logger.e("getEmotions Exception e =" + e.getMessage());
                }
            }
        }
        // Never null. An unknown category, or one without an inner map, yields an empty list.
        return emotions;
    }
}
