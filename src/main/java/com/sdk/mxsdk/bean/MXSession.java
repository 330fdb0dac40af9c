/*
 * Gson-mapped summary of one conversation: its display name, unread count, pinned and
 * do-not-disturb flags, draft, and the last message as an object, an id and a sequence. Each field
 * carries @Expose, so Gson reads and writes it even when set to skip unexposed fields, and
 * @SerializedName sets each JSON key to the field's own name. The target, type and update time
 * come from MXBaseSession and are reached only through its getters.
 */
package com.sdk.mxsdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sdk.mxsdk.bean.base.MXBaseSession;

public class MXSession extends MXBaseSession {

    /**
     * 业务扩展字段
     */
    @Expose
    @SerializedName("appExt")
    private String appExt;
    /**
     * 草稿
     */
    @Expose
    @SerializedName("draft")
    private String draft;
    /**
     * 最后一条消息
     */
    @Expose
    @SerializedName("lastMsg")
    private MXMessage lastMsg;
    /**
     * 最后收到的消息id
     */
    @Expose
    @SerializedName("lastMsgId")
    private long lastMsgId;

    /**
     * 最后收到的消息对应的seq号。
     */
    @Expose
    @SerializedName("lastMsgSeq")
    private String lastMsgSeq;

    /**
     * 置顶标识
     */
    @Expose
    @SerializedName("isTop")
    private boolean isTop;

    /**
     * 未读消息计数
     */
    @Expose
    @SerializedName("unreadCount")
    private int unreadCount;

    /**
     * 会话显示名称
     */
    @Expose
    @SerializedName("showName")
    private String showName;

    /**
     * 会话id
     */
    @Expose
    @SerializedName("sessionId")
    private long sessionId;

    /**
     * 是否免打扰标识
     */
    @Expose
    @SerializedName("notDisturb")
    private boolean notDisturb;

    public String getAppExt() {
        return this.appExt;
    }

    public String getDraft() {
        return this.draft;
    }

    public MXMessage getLastMsg() {
        return this.lastMsg;
    }

    /**
     * Numeric id, while the matching sequence from getLastMsgSeq is kept as a String. Both are
     * stored apart from lastMsg, and nothing here keeps the three in step.
     */
    public long getLastMsgId() {
        return this.lastMsgId;
    }

    public String getLastMsgSeq() {
        return this.lastMsgSeq;
    }

    public long getSessionId() {
        return this.sessionId;
    }

    public String getShowName() {
        return this.showName;
    }

    /**
     * Plain int with no lower-bound check; it is 0 until set or deserialized.
     */
    public int getUnreadCount() {
        return this.unreadCount;
    }

    public boolean isNotDisturb() {
        return this.notDisturb;
    }

    /**
     * The field and JSON key are both isTop, so the accessors are isTop() and setTop(). Gson maps
     * by field, not by these method names.
     */
    public boolean isTop() {
        return this.isTop;
    }

    public void setAppExt(String appExt) {
        this.appExt = appExt;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setLastMsg(MXMessage lastMsg) {
        this.lastMsg = lastMsg;
    }

    public void setLastMsgId(long lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public void setLastMsgSeq(String lastMsgSeq) {
        this.lastMsgSeq = lastMsgSeq;
    }

    public void setNotDisturb(boolean notDisturb) {
        this.notDisturb = notDisturb;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Mixes this class's fields with base-class values from getTo, getType and getUpdateTime.
     * lastMsg is embedded through its own toString and prints null when absent.
     */
    public String toString() {
        return "MXSession{unreadCount=" + this.unreadCount + ", showName='" + this.showName + '\'' + ", sessionId=" + this.sessionId + ", notDisturb=" + this.notDisturb + ", lastMsgSeq=" + this.lastMsgSeq + ", lastMsgId=" + this.lastMsgId + ", lastMsg=" + this.lastMsg + ", isTop=" + this.isTop + ", draft='" + this.draft + '\'' + ", appExt='" + this.appExt + '\'' + ", to='" + getTo() + '\'' + ", type=" + getType() + ", updateTime=" + getUpdateTime() + '}';
    }
}
