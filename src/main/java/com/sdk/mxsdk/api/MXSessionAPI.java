package com.sdk.mxsdk.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXListener;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.bean.MXSession;
import com.sdk.mxsdk.bean.MXSessionResult;

import java.util.List;

/**
 * Session operations. uidOrGid is read according to type: 1 means a uid and 2 means a gid, so
 * passing the wrong pair targets a different session.
 */
public interface MXSessionAPI {

    /**
     * 创建会话（单聊、群聊）
     * @param uidOrGid    下面类型是1，则对应的是uid；类型是2，则对应的是gid。
     * @param isTop       是否置top
     * @param isNotDisturb 是否设置消息免打扰
     * @param type        会话类型 0未知、1单聊、2群聊
     * @param appExt      应用扩展字段
     * @param callBack    创建会话回调事件
     */
    void createSession(@NonNull String uidOrGid, boolean isTop, boolean isNotDisturb, int type, @NonNull String appExt, @NonNull MXValueCallBack<MXSessionResult> callBack);

    /**
     * 置top
     * @param uidOrGid 下面类型是1，则对应的是uid；类型是2，则对应的是gid。
     * @param top     是否置top
     * @param type     会话类型 0未知、1单聊、2群聊
     * @param callBack 置top回调事件
     */
    void setSessionTop(@NonNull String uidOrGid, boolean top, int type, @NonNull MXValueCallBack<MXSessionResult> callBack);


    /**
     * 设置消息免打扰
     * @param uidOrGid 下面类型是1，则对应的是uid；类型是2，则对应的是gid。
     * @param notDisturb     是否开启消息免打扰
     * @param type           会话类型 0未知、1单聊、2群聊
     * @param callback       设置消息免打扰回调事件
     */
    void setSessionNotDisturb(@NonNull String uidOrGid, boolean notDisturb, int type, @NonNull MXValueCallBack<MXSessionResult> callback);


    /**
     * 删除会话
     * @param type         会话类型 0未知、1单聊、2群聊
     * @param uidOrGid 下面类型是1，则对应的是uid；类型是2，则对应的是gid。
     * @param deleteMessageFlag 是否删除消息 true表示删除这条会话关联的消息 false表示不删除这条会话
     * @param callback          删除会话回调事件
     */
    void deleteSession(int type, @NonNull String uidOrGid, boolean deleteMessageFlag, @NonNull MXCallBack callback);


    /**
     * 保存会话草稿
     *
     * @param type      会话类型 0未知、1单聊、2群聊
     * @param uidOrGid  下面类型是1，则对应的是uid；类型是2，则对应的是gid
     * @param draftInfo 会话草稿内容
     * @param callback  保存会话草稿回调事件
     */
    void saveSessionDraft(int type, @NonNull String uidOrGid, @NonNull String draftInfo, @NonNull MXCallBack callback);


    /**
     * 设置会话扩展
     * @param appExt 应用扩展字段
     * @param type         会话类型 0未知、1单聊、2群聊
     * @param callback     设置会话扩展回调
     */
    void setSessionAppExt(@NonNull String appExt, @NonNull String uidOrGid, int type, @NonNull MXValueCallBack<MXSessionResult> callback);


    /**
     * 查询会话
     * @param type         会话类型 0未知、1单聊、2群聊
     * @param uidOrGid     下面类型是1，则对应的是uid；类型是2，则对应的是gid。
     * @param needFullData 是否需要User/Group的完整数据，是否需要查用户/群的详细信息
     * @param callBack     查询会话回调事件
     */
    void querySession(int type, @NonNull String uidOrGid, boolean needFullData, @NonNull MXValueCallBack<MXSession> callBack);


    /**
     * 查询会话列表
     * @param sessionId    会话ID，拉取下一页时需要传入，第一页传0，或传入本地最老会话ID
     * @param pageSize     分页大小
     * @param caseCare     未关心会话列表或者关心的会话列表，true表示未关心，false表示关心
     * @param needFullData 列表中是否需要User/Group的完整数据
     * @param callBack     查询会话列表回调事件
     */
    void querySessionList(long sessionId, int pageSize, boolean caseCare, boolean needFullData, @NonNull MXValueCallBack<List<MXSession>> callBack);

    /**
     * 设置会话事件监听器
     * @param sessionEventListener 会话事件回调
     */
    void setSessionEventListener(@Nullable MXListener.MXSessionEventListener sessionEventListener);
}
