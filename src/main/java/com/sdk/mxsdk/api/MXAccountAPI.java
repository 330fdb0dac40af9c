package com.sdk.mxsdk.api;

import androidx.annotation.NonNull;

import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.bean.MXFriendInfo;
import com.sdk.mxsdk.bean.MXUserInfo;

import java.util.List;

/**
 * Account operations. Every call reports its outcome through the callback passed in, which must
 * not be null.
 */
public interface MXAccountAPI {
    /**
     * 登录
     *
     * @param uid     用户ID，唯一标识
     * @param token   用于用户身份验证
     * @param callBack 登录回调事件
     */
    void login(String uid, String token, @NonNull MXCallBack callBack);

    /**
     * 登出
     *
     * @param callBack 登出回调事件
     */
    void logout(@NonNull MXCallBack callBack);

    /**
     * 查询用户信息
     *
     * @param uid      用户ID：多个用户之间使用逗号分割
     * @param callBack 查询用户信息回调事件
     */
    void queryUserInfo(String uid, @NonNull MXValueCallBack<MXUserInfo> callBack);

    /**
     * 查询用户是否在线
     *
     * @param uid      用户ID
     * @param callBack 查询用户在线状态回调事件
     */
    void queryUserIsOnline(@NonNull String uid, @NonNull MXValueCallBack<Boolean> callBack);

    /**
     * 增加黑名单
     *
     * @param uid        需要添加进黑名单的Uid
     * @param blockUid   被加入黑名单的Uid
     * @param callBack   加入黑名单回调事件
     */
    void addToBlackList(String uid, String blockUid, @NonNull MXCallBack callBack);

    /**
     * 从黑名单删除
     *
     * @param blockUid   用户ID
     * @param callBack   删除黑名单回调事件
     */
    void deleteFromBlackList(@NonNull String blockUid, @NonNull MXCallBack callBack);

    /**
     * 获取黑名单列表
     *
     * @param pageSize  每页查询条数
     * @param offset    游标
     * @param callBack  获取黑名单回调事件
     */
    void getBlackList(int pageSize, int offset, @NonNull MXValueCallBack<List<MXFriendInfo>> callBack);

    /**
     * 上报FCM TOKEN，IMEI，MEID等
     *
     * @param imei      IMEI号
     * @param meid      MEID号
     * @param gcm       GCM TOKEN
     * @param callBack  上报推送信息回调事件
     */
    void reportPushToken(int imei, int meid, String gcm, @NonNull MXCallBack callBack);
}
