/*
 * Voice message body that travels through Gson: duration, local path and attached text, plus file
 * name, size and id that only setters or Gson fill. The four-argument constructor turns the raw
 * audio bytes into Base64 text held in the inherited data field, so the byte array itself is not
 * kept on the object.
 */
package com.sdk.mxsdk.bean.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sdk.mxsdk.bean.base.MXBaseMessageData;
import com.sdk.mxsdk.im.core.util.Base64Utils;

import java.util.Arrays;

public class MXSoundMsg extends MXBaseMessageData {

    /**
     * 附加文本
     */
    @Expose
    @SerializedName("attachText")
    private String attachText;

    /**
     * 语音片段长度
     */
    @Expose
    @SerializedName("duration")
    private int duration;

    /**
     * 文件名
     */
    @Expose
    @SerializedName("fileName")
    private String fileName;

    /**
     * 本地文件路径
     */
    @Expose
    @SerializedName("path")
    private String path;

    /**
     * 文件大小
     */
    @Expose
    @SerializedName("size")
    private int size;

    /**
     * 文件id
     */
    @Expose
    @SerializedName("uuid")
    private String uuid;

    /**
     * Leaves every field at null or 0; Gson can build instances this way and then fill the exposed
     * fields.
     */
    public MXSoundMsg() {

    }

    /**
     * Encodes data with flag 2 into the inherited data field. fileName, size and uuid stay unset
     * here and need their setters.
     */
    public MXSoundMsg(int duration, byte[] data, String path, String attachText) {
        this.duration = duration;
        this.data = Base64Utils.encode(data, 2);
        this.path = path;
        this.attachText = attachText;
    }

    public String getAttachText() {
        return this.attachText;
    }

    public int getDuration() {
        return this.duration;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getPath() {
        return this.path;
    }

    public int getSize() {
        return this.size;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setAttachText(String attachText) {
        this.attachText = attachText;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String toString() {
        // data comes from getData() and is printed with Arrays.toString, while the other fields
        // are read directly.
        return "MXSoundMsg{duration=" + this.duration  + ", data=" + Arrays.toString(getData()) + ", path='" + this.path + '\'' + ", uuid='" + this.uuid + '\'' + ", fileName='" + this.fileName + '\'' + ", size=" + this.size + ", attachText='" + this.attachText + '\'' + '}';
    }
}
