/*
 * Serializable wrapper around a raw list of emotions. The setter stores the given list reference
 * as is.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import java.io.Serializable;
import java.util.List;

public class EmotionItemList implements Serializable {
    private List emotions;

    public List getEmotions() {
        return emotions;
    }

    public void setEmotions(List emotions) {
        this.emotions = emotions;
    }
}
