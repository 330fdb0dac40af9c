/*
 * Remembers, for each task id and event key, when an event was last marked, and reports that event
 * as throttled for a minute afterwards. Checking and marking are separate calls, so the window
 * starts only when markThrottled is called.
 */
package com.wellevia.dfga.sdk.manager;

import com.wellevia.dfga.sdk.bean.EventBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One event of a task and key per minute.
 */
public class EventThrottle {
    private static final Map<String, Long> marks = new ConcurrentHashMap<>();

    public static boolean isThrottled(EventBean eventBean) {
        Long mark = marks.get(eventBean.getTaskId() + "_" + eventBean.getEventKey());
        // Marked at 1000 ms and checked at 40000 ms gives 39000 < 60000, so it is throttled;
        // checked at 61000 ms gives 60000, so it is not.
        return mark != null && System.currentTimeMillis() - mark < 60 * 1000;
    }

    public static void markThrottled(EventBean eventBean) {
        marks.put(eventBean.getTaskId() + "_" + eventBean.getEventKey(), System.currentTimeMillis());
    }
}
