/*
 * Video message body. The video id, cover id, local video path and duration are fixed at
 * construction, while the cover width and height come later through setters.
 */
package com.sdk.mxsdk.bean.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MXVideoMsg {

    @Expose
    @SerializedName("videoUuid")
    private String videoUuid;       // 视频文件id

    @Expose
    @SerializedName("snapshotUuid")
    private String snapshotUuid;    // 封面图文件id

    @Expose
    @SerializedName("videoPath")
    private String videoPath;       // 视频的本地路径

    @Expose
    @SerializedName("duration")
    private int duration;

    /**
     * Cover dimensions stay 0 until a setter runs or the JSON supplies them.
     */
    @Expose
    @SerializedName("snapshotWidth")
    private int snapshotWidth;

    @Expose
    @SerializedName("snapshotHeight")
    private int snapshotHeight;

    /**
     * No argument is checked, so null ids or a null path are stored as given.
     */
    public MXVideoMsg(String videoUuid, String snapshotUuid, String videoPath, int duration) {
        this.videoUuid = videoUuid;
        this.snapshotUuid = snapshotUuid;
        this.videoPath = videoPath;
        this.duration = duration;
    }

    public String getVideoUuid() {
        return videoUuid;
    }

    public String getSnapshotUuid() {
        return snapshotUuid;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public int getDuration() {
        return duration;
    }

    public int getSnapshotWidth() {
        return snapshotWidth;
    }

    public int getSnapshotHeight() {
        return snapshotHeight;
    }

    public void setSnapshotWidth(int snapshotWidth) {
        this.snapshotWidth = snapshotWidth;
    }

    public void setSnapshotHeight(int snapshotHeight) {
        this.snapshotHeight = snapshotHeight;
    }
}
