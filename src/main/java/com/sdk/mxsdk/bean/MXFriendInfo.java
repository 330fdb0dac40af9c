/*
 * Extends the user record with an app extension string and is the item type that the account API's
 * blacklist query returns. toString reads the inherited fields through their getters rather than
 * calling the parent's toString.
 */
package com.sdk.mxsdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MXFriendInfo extends MXUserInfo {

    @Expose
    @SerializedName("appExt")
    private String appExt;


    public String getAppExt() {
        return appExt;
    }

    public void setAppExt(String appExt) {
        this.appExt = appExt;
    }

    @Override
    public String toString() {
        return "MXFriendInfo{" +
                "uid='" + getUid() + '\'' +
                ", nickname='" + getNickname() + '\'' +
                ", avatar='" + getAvatar() + '\'' +
                ", ext='" + getExt() + '\'' +
                ", appExt='" + appExt + '\'' +
                ", createTime=" + getCreateTime() +
                ", updateTime=" + getUpdateTime() +
                '}';
    }
}
