/*
 * Message record that the message API creates, sends, inserts locally and returns from history and
 * local queries; Gson reads and writes it by the key named on each field. Header fields identify
 * and route the message: clientMsgId, msgId and msgSeq, sender and receiver, an optional group id
 * and the @ flags. One nullable body slot per content kind sits beside msgType, and status fields
 * hold sending and read state. Fields are plain properties with no checks between them.
 */
package com.sdk.mxsdk.bean;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sdk.mxsdk.bean.body.MXCustomMsg;
import com.sdk.mxsdk.bean.body.MXFaceMsg;
import com.sdk.mxsdk.bean.body.MXFileMsg;
import com.sdk.mxsdk.bean.body.MXImageMsg;
import com.sdk.mxsdk.bean.body.MXLocationMsg;
import com.sdk.mxsdk.bean.body.MXPassMsg;
import com.sdk.mxsdk.bean.body.MXSoundMsg;
import com.sdk.mxsdk.bean.body.MXTextMsg;
import com.sdk.mxsdk.bean.body.MXVideoMsg;

import java.util.List;

public class MXMessage {

    /**
     * Also carried by MXMessageResult and MXMessageCallbackResult, this is the key that matches a
     * send call's immediate result to its later callback. resendMessage, isCancelableMessage,
     * deleteLocalMessage and setMessagesLocalExt address messages by it.
     */
    @Expose
    @SerializedName("clientMsgId")
    private String clientMsgId; // 消息的幂等ID

    /**
     * A long, the form cancelMessage takes. getLocalSingleMessageList and getLocalGroupMessageList
     * take message ids as String, so the value must be turned into a String for those calls.
     */
    @Expose
    @SerializedName("msgId")
    private long msgId; // 消息ID

    /**
     * Kept as a String, the same form that MXMessageResult returns and that
     * synchronizeHistorySingleMessage and synchronizeHistoryGroupMessage take as minMsgSeq.
     */
    @Expose
    @SerializedName("msgSeq")
    private String msgSeq;

    @Expose
    @SerializedName("msgTime")
    private long msgTime;   // 发送的时间戳（毫秒）

    /**
     * Distinct from msgType: this is the message category, while msgType selects the content kind.
     */
    @Expose
    @SerializedName("type")
    private int type;   // 消息类型 0未知 54客户端上行

    @Expose
    @SerializedName("isFromMe")
    private boolean isFromMe;   // 是否为我发的消息

    /**
     * Public, so it can be read or written directly as well as through getFrom and setFrom; Gson
     * serializes it the same way either way.
     */
    @Expose
    @SerializedName("from")
    public String from; // 消息发送方用户ID

    @Expose
    @SerializedName("isCancel")
    private boolean isCancel; // 是否已撤回

    @Expose
    @SerializedName("to")
    private String to;  // 消息接收方用户ID

    @Nullable
    @Expose
    @SerializedName("gid")
    private String gid; // 群消息时的群组ID

    @Expose
    @SerializedName("atAll")
    private boolean atAll;  // 是否为@所有人

    /**
     * setAtUserList stores the caller's list reference without copying it, so later changes to
     * that list show through getAtUserList.
     */
    @Nullable
    @Expose
    @SerializedName("atUserList")
    private List<String> atUserList;   // 该消息@的用户ID列表

    @Expose
    @SerializedName("atMe")
    private boolean atMe; // 该消息是否@当前用户

    /**
     * Nothing in this class ties msgType to the body fields below, since each setter runs on its
     * own. Code reading a message should branch on msgType and then null-check the matching body,
     * because any slot may be null.
     */
    @Expose
    @SerializedName("msgType")
    private int msgType;     // 消息的具体类型，0未知，1文字消息，2图片消息，3语音消息，4表情(动图)消息，5位置消息，6视频消息，7文件，8红包，9支付宝，10自定义消息，11透传消息，100消息引用，101合并转发

    @Nullable
    @Expose
    @SerializedName("textMsg")
    private MXTextMsg textMsg;

    @Nullable
    @Expose
    @SerializedName("faceMsg")
    private MXFaceMsg faceMsg;

    @Nullable
    @Expose
    @SerializedName("imageMsg")
    private MXImageMsg imageMsg;

    @Nullable
    @Expose
    @SerializedName("locationMsg")
    private MXLocationMsg locationMsg;

    @Nullable
    @Expose
    @SerializedName("soundMsg")
    private MXSoundMsg soundMsg;

    @Nullable
    @Expose
    @SerializedName("videoMsg")
    private MXVideoMsg videoMsg;

    @Nullable
    @Expose
    @SerializedName("fileMsg")
    private MXFileMsg fileMsg;

    @Nullable
    @Expose
    @SerializedName("passMsg")
    private MXPassMsg passMsg;

    @Nullable
    @Expose
    @SerializedName("customMsg")
    private MXCustomMsg customMsg;

    /**
     * Stored as a raw String rather than a body object, unlike the other content slots.
     */
    @Nullable
    @Expose
    @SerializedName("eventMsg")
    private String eventMsg;

    @Expose
    @SerializedName("pushType")
    private int pushType;   // 0默认推送方式，1 FCM GCM TOKEN推送

    @Nullable
    @Expose
    @SerializedName("ext")
    private String ext;     // 消息的扩展字段

    @Expose
    @SerializedName("sendStatus")
    private int sendStatus; // 消息的发送状态：0发送中，1发送成功，2发送失败，3已删除，4需重试

    @Expose
    @SerializedName("isRead")
    private boolean isRead; // 如果消息已读，为true，如果消息未读，为false

    /**
     * Separate from ext. setMessagesLocalExt, insertLocalSingleMessage and insertLocalGroupMessage
     * supply this value, keyed by clientMsgId or by the inserted message, and it is nullable for
     * messages that have none.
     */
    @Nullable
    @Expose
    @SerializedName("localExt")
    private String localExt;    // 消息的本地扩展字段

    @Nullable
    public List<String> getAtUserList() {
        return atUserList;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }

    @Nullable
    public MXCustomMsg getCustomMsg() {
        return customMsg;
    }

    @Nullable
    public String getEventMsg() {
        return eventMsg;
    }

    @Nullable
    public String getExt() {
        return ext;
    }

    @Nullable
    public MXFaceMsg getFaceMsg() {
        return faceMsg;
    }

    @Nullable
    public MXFileMsg getFileMsg() {
        return fileMsg;
    }

    public String getFrom() {
        return from;
    }

    @Nullable
    public String getGid() {
        return gid;
    }

    @Nullable
    public MXImageMsg getImageMsg() {
        return imageMsg;
    }

    @Nullable
    public String getLocalExt() {
        return localExt;
    }

    @Nullable
    public MXLocationMsg getLocationMsg() {
        return locationMsg;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getMsgSeq() {
        return msgSeq;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public int getMsgType() {
        return msgType;
    }

    @Nullable
    public MXPassMsg getPassMsg() {
        return passMsg;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    @Nullable
    public MXSoundMsg getSoundMsg() {
        return soundMsg;
    }

    @Nullable
    public MXTextMsg getTextMsg() {
        return textMsg;
    }

    @Nullable
    public String getTo() {
        return to;
    }

    public int getType() {
        return type;
    }

    @Nullable
    public MXVideoMsg getVideoMsg() {
        return videoMsg;
    }

    public boolean isAtAll() {
        return atAll;
    }

    public boolean isAtMe() {
        return atMe;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public boolean isFromMe() {
        return isFromMe;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    public void setAtMe(boolean atMe) {
        this.atMe = atMe;
    }

    public void setAtUserList(@Nullable List<String> atUserList) {
        this.atUserList = atUserList;
    }

    /**
     * Only flips the local flag; the recall request itself is the API's cancelMessage call.
     */
    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public void setCustomMsg(@Nullable MXCustomMsg customMsg) {
        this.customMsg = customMsg;
    }

    public void setEventMsg(@Nullable String eventMsg) {
        this.eventMsg = eventMsg;
    }

    public void setExt(@Nullable String ext) {
        this.ext = ext;
    }

    public void setFaceMsg(@Nullable MXFaceMsg faceMsg) {
        this.faceMsg = faceMsg;
    }

    public void setFileMsg(@Nullable MXFileMsg fileMsg) {
        this.fileMsg = fileMsg;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFromMe(boolean fromMe) {
        isFromMe = fromMe;
    }

    public void setGid(@Nullable String gid) {
        this.gid = gid;
    }

    public void setImageMsg(@Nullable MXImageMsg imageMsg) {
        this.imageMsg = imageMsg;
    }

    public void setLocalExt(@Nullable String localExt) {
        this.localExt = localExt;
    }

    public void setLocationMsg(@Nullable MXLocationMsg locationMsg) {
        this.locationMsg = locationMsg;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMsgSeq(String msgSeq) {
        this.msgSeq = msgSeq;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setPassMsg(@Nullable MXPassMsg passMsg) {
        this.passMsg = passMsg;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    /**
     * Changes this object only; markMessageAsRead and markAllMessageAsRead are separate calls.
     */
    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * Accepts any int; the 0 to 4 range listed on the field is not enforced here.
     */
    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setSoundMsg(@Nullable MXSoundMsg soundMsg) {
        this.soundMsg = soundMsg;
    }

    public void setTextMsg(@Nullable MXTextMsg textMsg) {
        this.textMsg = textMsg;
    }

    public void setTo(@Nullable String to) {
        this.to = to;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoMsg(@Nullable MXVideoMsg videoMsg) {
        this.videoMsg = videoMsg;
    }

    /**
     * Concatenates every field, pushType included. Body objects print through their own toString,
     * and null slots print as null. String fields are wrapped in single quotes, so a null gid
     * shows as 'null'.
     */
    @Override
    public String toString() {
        return "MXMessage{" +
                "clientMsgId='" + clientMsgId + '\'' +
                ", msgId=" + msgId +
                ", msgSeq='" + msgSeq + '\'' +
                ", msgTime=" + msgTime +
                ", type=" + type +
                ", isFromMe=" + isFromMe +
                ", from='" + from + '\'' +
                ", isCancel=" + isCancel +
                ", to='" + to + '\'' +
                ", gid='" + gid + '\'' +
                ", atAll=" + atAll +
                ", atUserList=" + atUserList +
                ", atMe=" + atMe +
                ", msgType=" + msgType +
                ", textMsg=" + textMsg +
                ", faceMsg=" + faceMsg +
                ", imageMsg=" + imageMsg +
                ", locationMsg=" + locationMsg +
                ", soundMsg=" + soundMsg +
                ", videoMsg=" + videoMsg +
                ", fileMsg=" + fileMsg +
                ", passMsg=" + passMsg +
                ", customMsg=" + customMsg +
                ", eventMsg='" + eventMsg + '\'' +
                ", pushType=" + pushType +
                ", ext='" + ext + '\'' +
                ", sendStatus=" + sendStatus +
                ", isRead=" + isRead +
                ", localExt='" + localExt + '\'' +
                '}';
    }
}
