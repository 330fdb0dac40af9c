/*
 * Plain text message body: the text is set at construction and read back through the getter.
 */
package com.sdk.mxsdk.bean.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MXTextMsg {

    @Expose
    @SerializedName("text")
    private String text;    // 消息文本

    public MXTextMsg(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
