/*
 * Serializable description of one emotion: image name, code, size, local file path and source. The
 * constructors fill no fields, only code and path, or all five.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import java.io.Serializable;

public class EmotionData implements Serializable {
    public String imageName;
    public String code;
    public String localPath;
    public int size;
    public String src;
    // 无参构造函数
    public EmotionData() {}

    public EmotionData(String code, String localPath) {
        this.code = code;
        this.localPath = localPath;
    }

    public EmotionData(String imageName, String code, int size, String localPath, String src){
        this.imageName = imageName;
        this.code = code;
        this.size = size;
        this.localPath = localPath;
        this.src = src;
    }
}
