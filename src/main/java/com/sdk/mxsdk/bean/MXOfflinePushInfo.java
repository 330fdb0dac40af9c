/*
 * Mutable holder for offline push settings: eight text fields, three int fields and one boolean,
 * each with a plain getter and setter and no validation. Unset values stay at Java defaults (null,
 * 0, false), so a reader cannot tell an unset int from an explicit 0. toString is the only method
 * that reads all fields at once.
 */
package com.sdk.mxsdk.bean;

/**
 * [离线推送信息结构]
 */
public class MXOfflinePushInfo {

    /**
     * Int settings default to 0 until their setter runs; nothing here restricts their range.
     */
    private int afterOpen;
    private String afterOpenParam;
    private int androidChannel;
    private int builderId;

    private String content;

    private String contentIcon;

    private String ext;
    private String icon;
    /**
     * Defaults to false and is read through isIgnoreIOSBadge, not a get-prefixed accessor.
     */
    private boolean ignoreIOSBadge;
    private String img;

    private String title;
    private String iOSSound;


    public int getAfterOpen() {
        return this.afterOpen;
    }

    public String getAfterOpenParam() {
        return this.afterOpenParam;
    }

    public int getAndroidChannel() {
        return this.androidChannel;
    }

    public int getBuilderId() {
        return this.builderId;
    }

    public String getContent() {
        return this.content;
    }

    public String getContentIcon() {
        return this.contentIcon;
    }

    public String getExt() {
        return this.ext;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getImg() {
        return this.img;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * The accessor keeps the field's lowercase i (getiOSSound/setiOSSound), and callers must use
     * these exact names, so renaming either one breaks them.
     */
    public String getiOSSound() {
        return this.iOSSound;
    }

    public boolean isIgnoreIOSBadge() {
        return this.ignoreIOSBadge;
    }

    public void setAfterOpen(int afterOpen) {
        this.afterOpen = afterOpen;
    }

    public void setAfterOpenParam(String afterOpenParam) {
        this.afterOpenParam = afterOpenParam;
    }

    public void setAndroidChannel(int androidChannel) {
        this.androidChannel = androidChannel;
    }

    public void setBuilderId(int builderId) {
        this.builderId = builderId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentIcon(String contentIcon) {
        this.contentIcon = contentIcon;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIgnoreIOSBadge(boolean ignoreIOSBadge) {
        this.ignoreIOSBadge = ignoreIOSBadge;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setiOSSound(String iOSSound) {
        this.iOSSound = iOSSound;
    }

    /**
     * Prints all twelve fields in an order different from their declaration. String values are
     * wrapped in single quotes, so a null string prints as 'null' and looks the same as the text
     * null.
     */
    public String toString() {
        return "MXOfflinePushInfo{title='" + this.title + '\'' + ", content='" + this.content + '\'' + ", iOSSound='" + this.iOSSound + '\'' + ", ignoreIOSBadge=" + this.ignoreIOSBadge + ", ext='" + this.ext + '\'' + ", androidChannel=" + this.androidChannel + ", afterOpen=" + this.afterOpen + ", afterOpenParam='" + this.afterOpenParam + '\'' + ", icon='" + this.icon + '\'' + ", contentIcon='" + this.contentIcon + '\'' + ", img='" + this.img + '\'' + ", builderId=" + this.builderId + '}';
    }
}
