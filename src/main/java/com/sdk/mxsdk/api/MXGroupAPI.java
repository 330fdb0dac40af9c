package com.sdk.mxsdk.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sdk.mxsdk.MXListener;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.bean.MXGroupInfo;
import com.sdk.mxsdk.bean.MXGroupMember;
import com.sdk.mxsdk.bean.MXGroupMemberResult;

import java.util.List;

/**
 * Group queries. Results come back only through the non-null callback, and paging is keyed by
 * update time rather than by a page index.
 */
public interface MXGroupAPI {
    /**
     * 根据gid，批量查询用户加入群组信息
     * @param gid 群组ID数组
     * @param callBack 群组信息回调
     */
    void getGroupList(List<String> gid, @NonNull MXValueCallBack<List<MXGroupInfo>> callBack);

    /**
     * 查询群组成员列表
     * @param gid      群组ID
     * @param pagesize 每页条数，最大100条
     * @param lastUpdateTime 上一页的最后一个成员的更新时间
     * @param type 保留字段
     * @param callBack 群内成员列表回调事件
     */
    void getGroupMemberList(String gid, int pagesize, long lastUpdateTime, int type, @NonNull MXValueCallBack<MXGroupMemberResult> callBack);

    /**
     * 获取群成员的信息（角色、禁言状态、个人备注）
     * @param gid 群组ID
     * @param uids 群成员列表数组
     * @param callBack 群成员信息数组回调事件
     */
    void getGroupMemberList(String gid, List<String> uids, @NonNull MXValueCallBack<List<MXGroupMember>> callBack);

    /**
     * 查询群组内在线成员列表
     * @param gid 群组ID
     * @param lastUpdateTime 上一页的最后一个群成员的更新时间戳
     * @param pagesize 每页条数，最大100条
     * @param callBack 群成员列表回调事件
     */
    void getGroupMemberOnlineList(String gid, long lastUpdateTime, int pagesize, @NonNull MXValueCallBack<MXGroupMemberResult> callBack);

    /**
     * 查询指定用户加入的群组的GID列表
     * @param pagesize 每页条数
     * @param lastUpdateTime 上一页的最后一个群的更新时间
     * @param callBack 群组回调事件
     */
    void getJoinedGroupList(int pagesize, int lastUpdateTime, @NonNull MXValueCallBack<List<MXGroupInfo>> callBack);

    /**
     * 设置群组基础事件监听器
     * @param groupEventListener 群组基础事件回调
     */
    void setGroupEventListener(@Nullable MXListener.MXGroupEventListener groupEventListener);
}
