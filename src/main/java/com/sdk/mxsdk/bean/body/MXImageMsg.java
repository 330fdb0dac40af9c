/*
 * Image message body. The local path is fixed at construction, and the original width and height
 * are set later through setters.
 */
package com.sdk.mxsdk.bean.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MXImageMsg {

    @Expose
    @SerializedName("path")
    private String path;            // 图片的本地路径

    /**
     * Both dimensions stay 0 until a setter runs or the JSON supplies them.
     */
    @Expose
    @SerializedName("originImgWidth")
    private int originImgWidth;

    @Expose
    @SerializedName("originImgHeight")
    private int originImgHeight;

    public MXImageMsg(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getOriginImgWidth() {
        return originImgWidth;
    }

    public int getOriginImgHeight() {
        return originImgHeight;
    }

    public void setOriginImgWidth(int originImgWidth) {
        this.originImgWidth = originImgWidth;
    }

    public void setOriginImgHeight(int originImgHeight) {
        this.originImgHeight = originImgHeight;
    }
}
