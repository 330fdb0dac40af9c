/*
 * Measures elapsed time for debugging, and only when DebugManager reports debug mode. The first
 * startCalculate call for a type records a nanoTime baseline. Every later call with that type logs
 * the seconds elapsed since that same baseline, until stopCalculate removes it and the next call
 * starts a fresh one.
 */
package com.wellevia.activity.utils;

import com.wellevia.activity.manager.DebugManager;

import java.util.HashMap;
import java.util.Map;

public class TimeCalculateUtil {
    public static String showWebViewTimeKey = "showWebViewTime";
    public static String showActivityWebViewTimeKey = "showActivityWebViewTime";

    /**
     * Maps each type to the nanoTime of its first mark, stored as a boxed Long. It is shared by
     * all callers.
     */
    private static Map timeMap = new HashMap();

    public static void startCalculate(String type, String event) {
        if (DebugManager.getInstance().isDebugEnabled()) {
            long startCalculateTime = System.nanoTime();
            // 纳秒
            Logger.d("TimeCalculateUtil startCalculateTime:type->" + type + ",event->" + event);
            Logger.d("TimeCalculateUtil startCalculateTime:currentTimeMillis->" + System.currentTimeMillis() +
                    ",event->" + event);
            // The baseline is never moved by later calls, so each log measures from the first
            // mark. Example: a second call 1,500,000,000 ns later logs "1.50000".
            if (!timeMap.containsKey(type)) {
                timeMap.put(type, startCalculateTime);
            } else {
                long lastTime = (long) timeMap.get(type);
                long second = startCalculateTime - lastTime;
                // The division is in float, formatted with five decimals in the default locale, so
                // the decimal separator may be a comma.
                String showSecond = String.format("%.5f", second / 1000000000f);
                Logger.d("TimeCalculateUtil startCalculateTime:second->" + showSecond +
                        ",event->" + event);
            }
        }
    }

    public static void stopCalculate(String type){
        // Runs even when debug mode is off, and removing an absent type has no effect.
        timeMap.remove(type);
    }

}
