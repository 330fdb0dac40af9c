package com.sdk.mxsdk.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXDownloadCallback;
import com.sdk.mxsdk.MXListener;
import com.sdk.mxsdk.MXProgressCallback;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXMessageResult;
import com.sdk.mxsdk.bean.MXOfflinePushInfo;
import com.sdk.mxsdk.bean.MXSynMessageCallBackResult;

import java.util.List;

/**
 * Creating, sending, syncing and storing messages locally. The create methods only build an
 * MXMessage; nothing is sent until it is passed to a send method.
 */
public interface MXMessageAPI {
    /*** 创建消息实例 ***/
    /**
     * 创建文本消息
     * @param text 消息文本
     */
    MXMessage createTextMessage(String text);

    /**
     * 创建图片消息
     * @param imagePath 图片的本地路径
     */
    MXMessage createImageMessage(String imagePath);

    /**
     * 创建表情(动图)消息
     * @param faceType 表情图片的索引
     * @param data     自定义数据
     */
    MXMessage createFaceMessage(int faceType, @Nullable byte[] data);

    /**
     * 创建语音消息
     * @param filePath 音频文件的本地路径
     * @param audioDuration 音频时长
     */
    MXMessage createSoundMessage(@NonNull String filePath, int audioDuration,
                                 @Nullable byte[] uuidByteArray, @Nullable String extensionInfoJsonOrNull);

    /**
     * 创建视频消息
     *
     * @param videoFilePath  视频文件的本地路径
     * @param coverImagePath 封面图文件的本地路径
     * @param videoDuration  视频时长
     */
    MXMessage createVideoMessage(String videoFilePath, String coverImagePath,
                                 int videoDuration, @Nullable String type);

    /**
     * 创建文件消息
     * @param filePath 文件的本地路径
     * @param filename 文件在服务器中的路径
     */
    MXMessage createFileMessage(String filePath, String filename);

    /**
     * 创建位置消息
     * @param desc 地理位置描述
     * @param latitude 东西经度的小数表示
     * @param longitude 南北纬度的小数表示
     */
    MXMessage createLocationMessage(@Nullable String desc, @Nullable String latitude, @Nullable String longitude);

    /**
     * 创建自定义消息
     * @param bytes 自定义数据
     */
    MXMessage createCustomMessage(@Nullable byte[] bytes);

    /**
     * 创建透传消息
     * @param bytes 透传数据
     */
    MXMessage createPassMessage(@Nullable byte[] bytes);

    /*** 发送消息 ***/
    /**
     * 发送单聊消息
     *
     * @param uid             收件方用户ID
     * @param message         消息内容
     * @param pushType        0：默认推送方式，1：FCM GCM TOKEN推送
     * @param offlinePushJson 默认传 null
     * @param offlineInfo     离线推送信息
     * @param callBack        发送单聊消息回调事件
     * @return 消息已发送并被保存到数据库中，其中clientMsgId用于将本次调用返回的消息和回调事件中的消息进行对应
     */
    MXMessageResult sendSingleMessage(@NonNull String uid, @NonNull MXMessage message, int pushType, @Nullable MXOfflinePushInfo offlinePushJson, String offlineInfo, @NonNull MXValueCallBack<MXMessageCallbackResult> callBack);

    /**
     * 发送群聊消息
     *
     * @param gid             群组ID
     * @param sendAt          是否@群消息，true:@所有人，false:@部分人
     * @param atUserList      被@的用户列表
     * @param message         消息内容
     * @param pushType        0：默认推送方式，1：FCM GCM TOKEN推送
     * @param offlinePushJson 默认传 null
     * @param offlineInfo 离线推送信息
     * @param callBack        发送群消息回调事件
     * @return 消息已发送并被保存到数据库中，其中clientMsgId用于将本次调用返回的消息和回调事件中的消息进行对应
     */
    MXMessageResult sendGroupMessage(@NonNull String gid, boolean sendAt, @Nullable List<String> atUserList, @NonNull MXMessage message, int pushType, @Nullable MXOfflinePushInfo offlinePushJson, @NonNull String offlineInfo, @NonNull MXValueCallBack<MXMessageCallbackResult> callBack);

    /*** 重发/取消 消息 ***/
    /**
     * 重新发送消息
     * @param clientMsgId 消息的幂等ID
     * @param callBack    重新发送消息回调事件
     * @return 消息已发送并被保存到数据库中，其中clientMsgId用于将本次调用返回的消息和回调事件中的消息进行对应
     */
    MXMessageResult resendMessage(@NonNull String clientMsgId, @NonNull MXValueCallBack<MXMessageCallbackResult> callBack);

    /**
     * 撤回消息
     * @param msgId    消息ID
     */
    void cancelMessage(long msgId, @NonNull MXCallBack callBack);

    /**
     * 判断消息是否可撤回
     * @param clientMsgId 消息的幂等ID
     * @return true表示可以撤回，false表示不可撤回
     */
    boolean isCancelableMessage(@NonNull String clientMsgId);

    /*** 设置消息监听器 ***/
    /**
     * 设置单聊消息事件监听器
     * @param singleMessageListener 单聊消息事件回调
     */
    void setSingleMessageListener(@Nullable MXListener.MXSingleMessageListener singleMessageListener);

    /**
     * 设置群聊消息事件监听器
     * @param groupMessageListener 群聊消息事件回调
     */
    void setGroupMessageListener(@Nullable MXListener.MXGroupMessageListener groupMessageListener);

    /**
     * 设置消息取消的监听器，可以全局监听所有消息收回事件
     * @param cancelListener 消息取消回调事件
     */
    void setMessageCancelListener(@Nullable MXListener.MXMessageCancelListener cancelListener);

    /*** 获取在线消息 ***/
    /**
     * 同步历史单聊消息
     * @param pagesize 分页大小
     * @param uid      用户ID
     * @param callBack 获取单聊消息回调事件
     */
    void getHistorySingleMessageList(int pagesize, String uid, @NonNull MXValueCallBack<List<MXMessage>> callBack);

    /**
     * 同步历史群聊消息
     * @param pagesize 分页大小
     * @param gid      群组ID
     * @param callBack 同步历史群聊消息回调事件
     */
    void getHistoryGroupMessageList(int pagesize, String gid, @NonNull MXValueCallBack<List<MXMessage>> callBack);

    /**
     * 同步历史消息文件
     * @param sha1      对应消息的sha1
     * @param url       对应消息的链接
     * @param type      对应消息的类型
     * @param fileSize  对应消息的种类，指明是原始文件还是缩略图
     * @param filename  对应消息的文件名
     * @param callBack  同步历史消息文件回调事件
     */
    void downloadCOSResource(String sha1, String url, int type, int fileSize, String filename, @NonNull MXDownloadCallback callBack);

    /**
     * 取消下载消息文件
     * @param sha1     对应消息的sha1
     * @param url      对应消息的链接
     * @param type     对应消息的类型
     * @param fileSize 对应消息的种类：原始文件or缩略图
     * @param filename 对应消息的文件名
     * @param callBack 取消下载消息文件回调事件
     */
    void cancelDownloadCOSResource(String sha1, String url, int type, int fileSize, String filename, @NonNull MXCallBack callBack);

    /**
     * 同步全部历史单聊消息
     * @param isGroup  是否需要拉取群聊消息
     * @param callback 同步全部历史单聊消息回调事件
     */
    void synchronizeAllHistoryMessage(boolean isGroup, @Nullable MXProgressCallback callback);

    /**
     * 同步指定的单个历史单聊消息
     * @param minMsgSeq 最小maxMsgSeq
     * @param pagesize  消息的最大条数，最多10
     * @param uid       用户ID
     * @param callBack  同步指定的单个历史单聊消息回调事件
     */
    void synchronizeHistorySingleMessage(String minMsgSeq, int pagesize, String uid, @NonNull MXValueCallBack<MXSynMessageCallBackResult> callBack);

    /**
     * 同步指定群聊的单个历史群聊消息
     * @param minMsgSeq 最小maxMsgSeq
     * @param pagesize  消息的最大条数，最多10
     * @param gid       群组ID
     * @param callBack  同步指定群聊的单个历史群聊消息回调事件
     */
    void synchronizeHistoryGroupMessage(String minMsgSeq, int pagesize, String gid, @NonNull MXValueCallBack<MXSynMessageCallBackResult> callBack);

    /*** 本地消息操作 ***/
    /**
     * 从本地数据库中查询单聊消息
     * @param msgId   消息ID
     * @param count    本地数据查询条数，最大100
     * @param uid 用户ID
     * @param callBack 从本地数据库中查询单聊消息回调事件
     */
    void getLocalSingleMessageList(@NonNull String msgId, int count, @NonNull String uid, @NonNull MXValueCallBack<List<MXMessage>> callBack);

    /**
     * 从本地数据库中查询群聊消息
     * @param maxMsgId   最大的msgId
     * @param count    每页拉取消息的条数，最大100
     * @param gid      群组ID
     * @param callBack 拉取本地群聊消息回调事件
     */
    void getLocalGroupMessageList(String maxMsgId, int count, String gid, @NonNull MXValueCallBack<List<MXMessage>> callBack);

    /**
     * 删除本地单聊消息
     * @param clientMsgId 消息的幂等ID
     * @param callBack    删除本地单聊消息回调事件
     */
    void deleteLocalMessage(@NonNull List<String> clientMsgId, @NonNull MXCallBack callBack);

    /**
     * 设置本地消息的扩展字段
     * @param clientMsgId    消息的幂等ID
     * @param localExt 消息的扩展字段
     * @param callBack 设置本地消息的扩展字段回调事件
     */
    void setMessagesLocalExt(@NonNull List<String> clientMsgId, @NonNull String localExt, @NonNull MXCallBack callBack);

    /**
     * 向本地数据库插入单聊消息
     *
     * @param uid      目标用户ID
     * @param message  消息内容
     * @param localExt 消息的扩展字段
     * @return 数据库插入消息后的回调
     */
    MXMessageResult insertLocalSingleMessage(@NonNull String uid, @NonNull MXMessage message, @Nullable String localExt, @NonNull MXValueCallBack<MXMessageCallbackResult> callBack);

    /**
     * 向本地数据库插入群聊消息
     *
     * @param gid      群组ID
     * @param message  消息内容
     * @param localExt 消息的扩展字段
     * @return 数据库插入消息后的回调
     */
    MXMessageResult insertLocalGroupMessage(@NonNull String gid, @NonNull MXMessage message, @Nullable String localExt, @NonNull MXValueCallBack<MXMessageCallbackResult> callBack);

    /*** 获取未读消息数 ***/
    /**
     * 获取总的未读消息数
     * @param callBack 获取总的未读消息数回调事件
     */
    void getTotalUnReadMessageCount(@NonNull MXValueCallBack<Integer> callBack);

    /**
     * 标记全部消息为已读
     * @param callBack 标记全部消息为已读回调事件
     */
    void markAllMessageAsRead(@NonNull MXCallBack callBack);

    /**
     * 标记消息为已读
     * @param chatType 聊天类型，0-C2C好友聊天；1-群聊
     * @param chatId   群组ID或好友ID
     * @param callBack 标记消息为已读回调事件
     */
    void markMessageAsRead(int chatType, String chatId, @NonNull MXCallBack callBack);
}
