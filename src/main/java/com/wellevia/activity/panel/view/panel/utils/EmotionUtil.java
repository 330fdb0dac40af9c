/*
 * Builds indexed emotion keys by appending an underscore and the index, for example a negative
 * index giving "key_-2".
 */
package com.wellevia.activity.panel.view.panel.utils;

public class EmotionUtil {


    /**
     * 表情key，包含index
     * 例如：
     * register + "_" + "14"
     *
     * @param emotionKey 表情key
     * @param index      序号
     * @return 表情key
     */
    public static String appendIndex(String emotionKey, int index) {
        emotionKey += "_" + index;
        return emotionKey;
    }
}
