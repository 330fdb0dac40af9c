/*
 * Binds Java to the native IM core library mxcore_javasupport through JNI. Every call here is a
 * static native method whose body lives in that library, and the static initializer loads the
 * library once, when the class is first used. Most calls return an int and report their real
 * outcome later through a callback object passed in. That object is an MXResponseEvent for single
 * requests, MXHttpProgress or MXSyncHistoryMessageProgress for progress, or a listener registered
 * by a pwim_set_*_listener call and removed by the matching pwim_clear_* call. The send and resend
 * calls instead return an MXMessageResult directly.
 */
package com.sdk.mxsdk.im.core;

public class Native {

    private static final String TAG = "PWIM";
    /**
     * Guards LoadLibs so System.loadLibrary is requested once; it turns true only after a load
     * returns without throwing.
     */
    private static boolean inited = false;

    /**
     * Returns true once the library is loaded. If System.loadLibrary cannot find or link it, the
     * UnsatisfiedLinkError propagates, inited stays false, and a later call tries again.
     */
    public static boolean LoadLibs() {
        if (!inited) {
            System.loadLibrary("mxcore_javasupport");
            inited = true;
        }
        return inited;
    }

    static {
        // Loading here means any native method call first triggers class initialisation and so the
        // library load. A failure surfaces as ExceptionInInitializerError, and later uses of
        // Native then fail with NoClassDefFoundError.
        Native.LoadLibs();
    }

    public static native String pwim_version();

    /**
     * 设置网络信息
     */
    public static native void pwim_client_set_network_info(int type, boolean is_high_pri);

    /**
     * 取消文件上传或下载
     */
    public static native int pwim_cancel_download(String file_path, int reqtag, int file_type,
                                                  String filekey, String url);

    /**
     * Takes the app identity, device and version strings, a storage path, a server URL and two
     * boolean switches. It also takes the MXImEvent object, the only callback this call accepts.
     */
    public static native int pwim_init(int appid, String appkey, int platform, String devid,
                                       String appver, String apkver, int cid, String save_path, String url,
                                       boolean is_log, boolean security, MXImEvent event);

    /**
     * Takes no callback. MXAccountImpl stores its login callback in CorePlatform before calling
     * this and ignores the int returned.
     */
    public static native int pwim_login(String uid, String token);

    public static native int pwim_logout();

    /**
     * 发送信息接口
     */
    public static native MXMessageResult pwim_send_message(String session_id, int req_type, String media_path, int media_time, String params, String tempId);

    /**
     * 获取一个用户的在线状态
     */
    public static native int pwim_request_userState(String uid, MXResponseEvent event, Object obj);

    /**
     * As with the other request calls, the reply reaches event.onResponse as a request number, a
     * code, a JSON string and an Object.
     */
    public static native int pwim_request_sessionList(long size, boolean up, boolean down, int limit, MXResponseEvent event, Object obj);

    /**
     * Each of the four set-listener calls has a clear counterpart below that takes no arguments.
     */
    public static native int pwim_set_message_listener(MXMessageEvent listener, Object obj);

    public static native int pwim_uninit();

    public static native int pwim_set_session_listener(MXSessionEvent listener, Object obj);

    /**
     * Takes an MXSessionEvent, the same listener type as the session listener, rather than a
     * separate group event type.
     */
    public static native int pwim_set_group_event_listener(MXSessionEvent listener, Object obj);

    public static native int pwim_set_group_message_listener(MXGroupMessageEvent listener, Object obj);

    /*获取群信息*/
    public static native int pwim_request_groupinfos(String groupid, MXResponseEvent event, Object obj);

    /**
     * 重发信息接口
     */
    public static native MXMessageResult pwim_resend_message(String session_id);

    public static native int pwim_clear_message_listener();

    public static native int pwim_clear_group_event_listener();

    public static native int pwim_clear_group_message_listener();

    public static native int pwim_clear_session_listener();

    public static native int pwim_set_hasread(String session_id, int type, MXResponseEvent event, Object obj);

    public static native int pwim_set_all_hasread(MXResponseEvent event, Object obj);

    public static native int pwim_request_unread_count(MXResponseEvent event, Object obj);

    public static native int pwim_request_setSessionDND(String session_id, int type, boolean dnd, MXResponseEvent event, Object obj);

    public static native int pwim_request_setSessionTop(String session_id, int type, boolean top, MXResponseEvent event, Object obj);

    public static native int pwim_request_save_draft(String session_id, int sess_type, String draft, MXResponseEvent event, Object obj);

    /**
     * One of only two calls that also accept a progress callback; the other is
     * pwim_request_sync_all_messages.
     */
    public static native  int pwim_request_cloudfile(String fileId, int downUp, int fileType, String filePath, String id
                , MXResponseEvent event, MXHttpProgress progress, Object obj);

    /**
     * MXAccountImpl.reportPushToken fills os from DeviceUtil.getSystemVersion and passes 0 as
     * apnstype.
     */
    public static native int pwim_request_register_deviceinfo(int appid, int plat, String token, String os, int apnstype, MXResponseEvent event, Object obj);

    /**
     * Returns its result synchronously as an MXMessageResult rather than through a response event,
     * as do the other send calls.
     */
    public static native MXMessageResult pwim_send_group_message(String group_id, boolean atUidFlag, String subContent, int msgType, String attachField, int consumed, String attach_list, String clientMsgId);

    /**
     * Takes the message as a raw string and answers with an int directly; no callback is involved.
     */
    public static native int pwim_check_message_can_unsend(String msgRawStr);

    public static native int pwim_request_unsend_message(long msgId, MXResponseEvent event, Object obj);

    public static native int pwim_request_sync_all_messages(boolean takeup, MXResponseEvent event, MXSyncHistoryMessageProgress progress, Object obj);

    public static native int pwim_request_history_message(String session_id, int limit, int session_type, MXResponseEvent event, Object obj);

    public static native int pwim_request_groupOnlineMembers(String groupId, long timestamp, int max, MXResponseEvent event, Object obj);

    public static native int pwim_request_groupmembers(String groupId, long timestamp, int gender, int limit, MXResponseEvent event, Object obj);

    public static native int pwim_request_groupList(int timestamp, int max, MXResponseEvent event, Object obj);

    public static native int pwim_request_blacklist(int offset, int count, MXResponseEvent event, Object obj);

    public static native int pwim_request_add_to_blacklist(String uid, String desc, MXResponseEvent event, Object obj);

    public static native int pwim_request_remove_from_blacklist(String uid, MXResponseEvent event, Object obj);

    public static native int pwim_request_sessionInfo(String session_id, int type, boolean reverse, MXResponseEvent event, Object arg);

    public static native int pwim_request_userinfo(String uid, MXResponseEvent event, Object arg);

    public static native MXMessageResult pwim_send_group_local_message(String from_id, int msg_type, String content, int read_status, String msg_id);

    public static native int pwim_request_local_message(String session_id, int session_type, String date_line, int result_count, MXResponseEvent event, Object extra);

    public static native MXMessageResult pwim_send_local_message(String session_id, int msg_type, String content, int result_flag, String msg_id);

    public static native int pwim_delete_local_message(String session_id, MXResponseEvent event, Object extra);

    public static native int pwim_request_deleteSession(String session_id, int session_type, boolean is_clear,
                                                        MXResponseEvent event, Object obj);

    public static native int pwim_request_setSessionExt(String session_id, int session_type, String ext, MXResponseEvent callback, Object arg);

    public static native int pwim_request_setSessionAppExt(String session_id, int session_type, String appext, MXResponseEvent callback, Object arg);

    public static native int pwim_request_createSession(String session_id, int session_type, boolean top, boolean dnd,
                                                 String ext, String appext, MXResponseEvent callback, Object arg);

    public static native int pwim_request_groupmember_info(String groupId, String uid, MXResponseEvent callback, Object arg);

    public static native int pwim_request_set_message_info(String sessionId, String msgId, MXResponseEvent callback, Object arg);

    public static native int pwim_request_sync_message(String sessionId, String msgId, int direction, MXResponseEvent callback, Object arg);

    public static native int pwim_request_sync_group_message(String groupId, String somewhere, int direction, MXResponseEvent callback, Object arg);
}
