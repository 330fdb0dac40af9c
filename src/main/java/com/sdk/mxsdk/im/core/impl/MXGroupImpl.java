/*
 * Wraps the native group queries for the SDK. Each query method drops a null callback, fails with
 * -2 before init, and otherwise serializes its inputs and hands an MXResponseEvent to Native. When
 * the asynchronous reply arrives, its JSON is parsed into a StandardBaseResult of the right type
 * and passed to CorePlatform.callBack. Every native call passes the static MXSdkImpl.sContext,
 * which MXSdkImpl sets during init. Group events are registered once through setGroupEventListener
 * and forwarded to the listener on the main thread.
 */
package com.sdk.mxsdk.im.core.impl;

import com.google.gson.reflect.TypeToken;
import com.sdk.mxsdk.MXListener;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.api.MXGroupAPI;
import com.sdk.mxsdk.bean.MXGroupInfo;
import com.sdk.mxsdk.bean.MXGroupMember;
import com.sdk.mxsdk.bean.MXGroupMemberResult;
import com.sdk.mxsdk.im.core.CorePlatform;
import com.sdk.mxsdk.im.core.MXResponseEvent;
import com.sdk.mxsdk.im.core.MXSessionEvent;
import com.sdk.mxsdk.im.core.Native;
import com.sdk.mxsdk.im.core.bean.StandardBaseResult;
import com.sdk.mxsdk.im.core.helpler.JsonHelper;
import com.sdk.mxsdk.im.core.util.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Implements InvocationHandler as well as the API, so an instance can serve both as the target and
 * as the handler of a dynamic proxy.
 */
public class MXGroupImpl implements MXGroupAPI,InvocationHandler {

    private static final String TAG = MXGroupImpl.class.getName();

    public MXGroupImpl() {
    }

    /**
     * 获取群信息
     *
     * @param gidList  群ID列表
     * @param callback 回调
     */
    @Override
    public void getGroupList(List<String> gidList, final MXValueCallBack<List<MXGroupInfo>> callback) {
        final MXValueCallBack finalCallback = callback;

        // With no callback there is no way to report an error, so this case is only logged and
        // returns without any reply.
        if (finalCallback == null) {
            Logger.e(TAG, "callback is null");
            return;
        }

        // Each query checks the init state first; until MXSdkImpl.init has succeeded, the caller
        // gets error -2 and native is never called.
        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callback, -2, "MXSdk not init！");
            return;
        }

        // A null or empty list is rejected with -3 before anything is serialized. A non-empty list
        // goes to native as a JSON array string, for example ["g1","g2"].
        if (gidList != null && !gidList.isEmpty()) {
            String gids  = JsonHelper.toJson(gidList);
            Logger.d(TAG, "gids = " + gids);
            // The reply comes back asynchronously through this event, with data holding the JSON
            // envelope and the other arguments only logged.
            MXResponseEvent mxResponseEvent = new MXResponseEvent() {
                @Override
                public void onResponse(int request, int result, String data, Object object) {
                    Logger.d(TAG, "request = " + request + " code = " + result + " result = " + data);

                    // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                    // MXGroupInfo elements inside the list instead of generic maps.
                    StandardBaseResult standardBaseResult = JsonHelper.fromJson(data,
                            new TypeToken<StandardBaseResult<List<MXGroupInfo>>>() {
                    });

                    // The parsed envelope is passed on as is, and CorePlatform.callBack turns it
                    // into the caller's result.
                    CorePlatform.getInstance().callBack(finalCallback, standardBaseResult);
                }
            };
            // sContext is the application context that MXSdkImpl stored during init; it is static
            // state shared by all the impl classes.
            Native.pwim_request_groupinfos(gids, mxResponseEvent, MXSdkImpl.sContext);
        } else {
            CorePlatform.getInstance().onError(callback, -3, "gidList is null！");
        }

    }

    /**
     * 分页获取群成员信息
     *
     * @param gid      群ID
     * @param index    页索引
     * @param seq      最新数据序列号
     * @param size     页大小
     * @param callback 回调
     */
    @Override
    public void getGroupMemberList(String gid, int index, long seq, int size, final MXValueCallBack<MXGroupMemberResult> callback) {

        final MXValueCallBack finalCallback = callback;

        if (finalCallback == null) {
            Logger.e(TAG, "callback is null");
            return;
        }

        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callback, -2, "MXSdk not init！");
            return;
        }


        MXResponseEvent mxResponseEvent = new MXResponseEvent() {
            @Override
            public void onResponse(int request, int result, String data, Object object) {
                Logger.d(TAG, "request = " + request + " code = " + result + " result = " + data);

                // A paged member reply parses into a single MXGroupMemberResult rather than a
                // list.
                StandardBaseResult standardBaseResult = JsonHelper.fromJson(data,
                        new TypeToken<StandardBaseResult<MXGroupMemberResult>>() {
                });
                CorePlatform.getInstance().callBack(finalCallback, standardBaseResult);
            }
        };

        // Native takes the arguments in the order gid, seq, size, index, which differs from the
        // Java parameter order; keep this mapping in step if either signature changes.
        Native.pwim_request_groupmembers(gid, seq, size, index, mxResponseEvent, MXSdkImpl.sContext);

    }

    /**
     * Fetches the named members of group gid by user id and returns them as a list of
     * MXGroupMember.
     */
    @Override
    public void getGroupMemberList(String gid, List<String> userIdList, final MXValueCallBack<List<MXGroupMember>> callback) {
        final MXValueCallBack finalCallback = callback;

        if (finalCallback == null) {
            Logger.e(TAG, "callback is null");
            return;
        }

        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callback, -2, "MXSdk not init！");
            return;
        }

        // The id list is serialized without any null or empty check, for example ["u1","u2"], and
        // sent with gid.
        String users = JsonHelper.toJson(userIdList);
        Logger.d(TAG, "users = " + users);
        MXResponseEvent mxResponseEvent = new MXResponseEvent() {
            @Override
            public void onResponse(int request, int result, String data, Object object) {
                Logger.d(TAG, "request = " + request + " code = " + result + " result = " + data);

                StandardBaseResult standardBaseResult = JsonHelper.fromJson(data,
                        new TypeToken<StandardBaseResult<List<MXGroupMember>>>() {
                });

                CorePlatform.getInstance().callBack(finalCallback, standardBaseResult);
            }
        };
        Native.pwim_request_groupmember_info(gid, users, mxResponseEvent, MXSdkImpl.sContext);


    }

    /**
     * 增量分页获取在线的人员
     *
     * @param gid       群ID
     * @param seq       最新数据序列号
     * @param size      一页每次获取多少条数据
     * @param callback  回调
     */
    @Override
    public void getGroupMemberOnlineList(String gid, long seq, int size, final MXValueCallBack<MXGroupMemberResult> callback) {

        final MXValueCallBack finalCallback = callback;

        if (finalCallback == null) {
            Logger.e(TAG, "callback is null");
            return;
        }

        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callback, -2, "MXSdk not init！");
            return;
        }

        // Follows the same request-and-parse pattern as the paged member query, but takes no page
        // index.
        MXResponseEvent mxResponseEvent = new MXResponseEvent() {
            @Override
            public void onResponse(int request, int result, String data, Object object) {
                Logger.d(TAG, "request = " + request + " code = " + result + " result = " + data);

                StandardBaseResult standardBaseResult = JsonHelper.fromJson(data,
                        new TypeToken<StandardBaseResult<MXGroupMemberResult>>() {
                });
                CorePlatform.getInstance().callBack(finalCallback, standardBaseResult);
            }
        };
        // seq and size go to native unchanged, and the reply parses into an MXGroupMemberResult.
        Native.pwim_request_groupOnlineMembers(gid, seq, size, mxResponseEvent, MXSdkImpl.sContext);
    }

    /**
     * 分页获取用户加入的群列表信息
     *
     * @param page     页索引
     * @param size     一页的大小，即：每页多少条数据
     * @param callback 回调
     */
    @Override
    public void getJoinedGroupList(int page, int size, final MXValueCallBack<List<MXGroupInfo>> callback) {

        final MXValueCallBack finalCallback = callback;

        if (finalCallback == null) {
            Logger.e(TAG, "callback is null");
            return;
        }

        if (!CorePlatform.getInstance().isInitState()) {
            CorePlatform.getInstance().onError(callback, -2, "MXSdk not init！");
            return;
        }

        MXResponseEvent mxResponseEvent = new MXResponseEvent() {
            @Override
            public void onResponse(int request, int result, String data, Object object) {
                Logger.d(TAG, "request = " + request + " code = " + result + " result = " + data);

                StandardBaseResult standardBaseResult = JsonHelper.fromJson(data,
                        new TypeToken<StandardBaseResult<List<MXGroupInfo>>>() {
                });
                CorePlatform.getInstance().callBack(finalCallback, standardBaseResult);
            }
        };

        // page and size are passed through unchanged, and the reply parses into a list of
        // MXGroupInfo, just like getGroupList.
        Native.pwim_request_groupList(page, size, mxResponseEvent, MXSdkImpl.sContext);

    }

    /**
     * As a proxy handler, it logs each call with its arguments and then runs the same method on
     * this object, so an exception thrown by the target comes back wrapped in
     * InvocationTargetException.
     */
    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws IllegalAccessException, InvocationTargetException {
        Logger.printMethodInfo(TAG, method, objects);
        return method.invoke(this, objects);
    }

    @Override
    public void setGroupEventListener(MXListener.MXGroupEventListener eventListener) {
        // A null listener is only logged, and nothing is registered with native.
        if (eventListener == null) {
            Logger.e(TAG, "eventListener is null");
            return;
        }
        // Of the native event fields, only eventId and session reach the listener; type, cmd and
        // eventObject are only logged.
        MXSessionEvent mxSessionEvent = new MXSessionEvent() {
            @Override
            public void OnSessionEvent(String session, int type, int eventId, int cmd, String eventObject, Object object) {
                Logger.d(TAG, "target = " + session + " type = " + type + " eventId = " + eventId + " cmd = " + cmd + " eventObject = " + eventObject);

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        eventListener.onGroupEvent(eventId, session);
                    }
                };

                // Posting through runOnMainThread makes onGroupEvent run on the main thread rather
                // than on the thread that called OnSessionEvent.
                CorePlatform.getInstance().runOnMainThread(runnable);

            }
        };

        // Unlike the queries, registration does not check the init state.
        Native.pwim_set_group_event_listener(mxSessionEvent, MXSdkImpl.sContext);

    }


}
