/*
 * Base for message bodies that carry a binary payload. The bytes are held as Base64 text so that
 * Gson writes them as a JSON string.
 */
package com.sdk.mxsdk.bean.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sdk.mxsdk.im.core.util.Base64Utils;

/**
 * 携带二进制数据的消息体：data 以 Base64 文本保存
 */
public class MXBaseMessageData {

    @Expose
    @SerializedName("data")
    protected String data;

    /**
     * Decodes again on every call, giving a new array each time; null data gives null, and flag 2
     * means NO_WRAP.
     */
    public byte[] getData() {
        return Base64Utils.decode(data, 2);
    }

    /**
     * NO_WRAP keeps the encoded value on one line inside the JSON string.
     */
    public void setData(byte[] data) {
        this.data = Base64Utils.encode(data, 2);
    }
}
