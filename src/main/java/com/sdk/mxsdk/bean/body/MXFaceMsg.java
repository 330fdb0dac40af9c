/*
 * Face message body holding an image index plus optional bytes stored as Base64 by the base class.
 */
package com.sdk.mxsdk.bean.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sdk.mxsdk.bean.base.MXBaseMessageData;

public class MXFaceMsg extends MXBaseMessageData {

    @Expose
    @SerializedName("index")
    private int index;      // 表情图片的索引

    /**
     * Null data leaves the data field null, because Base64Utils passes null through.
     */
    public MXFaceMsg(int index, byte[] data) {
        this.index = index;
        setData(data);
    }

    public int getIndex() {
        return index;
    }
}
