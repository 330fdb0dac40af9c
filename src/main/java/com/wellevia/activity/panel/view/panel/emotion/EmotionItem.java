/*
 * Mutable display record for one grid emotion. EmotionCache builds it from cached info, and the
 * grid adapter may later store a decoded bitmap into it.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import android.graphics.Bitmap;

public class EmotionItem {
    public String text;      // 表情文本
    /**
     * -1 means there is no resource. The adapter then uses bitmap first and localPath second.
     */
    public int drawableRes;  // 本地图片资源 ID
    public Bitmap bitmap;    // 已解码的图片
    public String localPath; // 本地文件路径
    public int size;         // 图片大小（可能用于显示）
    public String src;       // 原始图片 URL
    public String imageName; // 图片名

    public EmotionItem(String text, int drawableRes, Bitmap bitmap, int size, String localPath, String src, String imageName) {
        this.size = size;
        this.text = text;
        this.drawableRes = drawableRes;
        this.bitmap = bitmap;
        this.localPath = localPath;
        this.src = src;
        this.imageName = imageName;
    }

    @Override
    public String toString() {
        return "Emotion{" +
                "text='" + text + '\'' +
                ", drawableRes=" + drawableRes +
                ", bitmap=" + bitmap +
                ", localPath='" + localPath + '\'' +
                ", size=" + size +
                ", src='" + src + '\'' +
                ", imageName='" + imageName + '\'' +
                '}';
    }
}
