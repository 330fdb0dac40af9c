/*
 * Plain mutable record with public fields and no logic; bitmap stays null until some caller
 * decodes an image and stores it.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import android.graphics.Bitmap;

/**
 * Cached emoji of a loaded pack: its code, the decoded bitmap once drawn, and where it came from.
 */
public class EmotionItemInfo {
    public String code;
    public Bitmap bitmap;
    public int size;
    public String localPath;
    public String src;
    public String imageName;
}
