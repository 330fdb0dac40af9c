/*
 * File message body pairing a file id with a local path. The constructor sets both and there are
 * no setters, so on read the values come from Gson.
 */
package com.sdk.mxsdk.bean.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MXFileMsg {

    @Expose
    @SerializedName("uuid")
    private String uuid;    // 文件id

    @Expose
    @SerializedName("path")
    private String path;    // 文件的本地路径

    public MXFileMsg(String uuid, String path) {
        this.uuid = uuid;
        this.path = path;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPath() {
        return path;
    }
}
