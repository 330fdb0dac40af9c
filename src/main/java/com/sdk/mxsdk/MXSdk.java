/*
 * Exposes the whole messaging API through one singleton that implements six API interfaces and
 * forwards each call unchanged to a matching delegate. Each delegate is a java.lang.reflect.Proxy
 * built around an implementation object that is also its InvocationHandler. Every call therefore
 * ends in that object's invoke method, with the interface Method and the arguments. After unInit,
 * the next getInstance builds a new MXSdk with fresh delegates.
 */
package com.sdk.mxsdk;

import android.content.Context;

import com.sdk.mxsdk.api.MXAccountAPI;
import com.sdk.mxsdk.api.MXGroupAPI;
import com.sdk.mxsdk.api.MXMessageAPI;
import com.sdk.mxsdk.api.MXSdkAPI;
import com.sdk.mxsdk.api.MXSessionAPI;
import com.sdk.mxsdk.api.MXSignalingAPI;
import com.sdk.mxsdk.bean.MXConfig;
import com.sdk.mxsdk.bean.MXFriendInfo;
import com.sdk.mxsdk.bean.MXGroupInfo;
import com.sdk.mxsdk.bean.MXGroupMember;
import com.sdk.mxsdk.bean.MXGroupMemberResult;
import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXMessageResult;
import com.sdk.mxsdk.bean.MXOfflinePushInfo;
import com.sdk.mxsdk.bean.MXSession;
import com.sdk.mxsdk.bean.MXSessionResult;
import com.sdk.mxsdk.bean.MXSynMessageCallBackResult;
import com.sdk.mxsdk.bean.MXUserInfo;
import com.sdk.mxsdk.im.core.impl.MXAccountImpl;
import com.sdk.mxsdk.im.core.impl.MXGroupImpl;
import com.sdk.mxsdk.im.core.impl.MXMessageImpl;
import com.sdk.mxsdk.im.core.impl.MXSdkImpl;
import com.sdk.mxsdk.im.core.impl.MXSessionImpl;
import com.sdk.mxsdk.im.core.impl.MXSignalingImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * 具体API入口
 * 
 * 
 */
public class MXSdk implements MXSdkAPI, MXAccountAPI, MXSessionAPI, MXMessageAPI, MXGroupAPI, MXSignalingAPI {

	/**
	 * volatile makes a fully constructed MXSdk visible to threads that read it outside the lock in
	 * getInstance.
	 */
	private static volatile MXSdk instance = null;
	/**
	 * The six delegates are assigned once in the constructor and never replaced; unInit discards
	 * the whole object instead.
	 */
	private MXSdkAPI mMXSdkAPI = null;
	private MXAccountAPI mMXAccountAPI = null;
	private MXSessionAPI mMXSessionAPI = null;
	private MXMessageAPI mMXMessageAPI = null;
	private MXGroupAPI mMXGroupAPI = null;
	private MXSignalingAPI mMXSignalingAPI = null;

	/**
	 * Each MXSdk creates its own implementation objects. Each cast succeeds only if that
	 * implementation class itself declares the cast interface, because the proxy is given only its
	 * directly declared interfaces; otherwise construction throws ClassCastException.
	 */
	private MXSdk() {
		mMXSdkAPI = (MXSdkAPI) initProxy(new MXSdkImpl());
		mMXAccountAPI = (MXAccountAPI) initProxy(new MXAccountImpl());
		mMXSessionAPI = (MXSessionAPI) initProxy(new MXSessionImpl());
		mMXMessageAPI = (MXMessageAPI) initProxy(new MXMessageImpl());
		mMXGroupAPI = (MXGroupAPI) initProxy(new MXGroupImpl());
		mMXSignalingAPI = (MXSignalingAPI) initProxy(new MXSignalingImpl());
	}

	/**
	 * 获取MXSdk单例
	 * 
	 * @return MXSdk实例
	 */
	public static MXSdk getInstance() {
		// Double-checked locking: the unlocked test keeps the common path lock-free, and the
		// second test inside the lock stops two threads that both saw null from each building an
		// instance.
		if (null == instance) {
			synchronized (MXSdk.class) {
				if (null == instance) {
					instance = new MXSdk();
				}
			}
		}
		return instance;
	}

	private Object initProxy(Object o) {
		// getInterfaces() lists only interfaces the class declares itself, not inherited ones, and
		// the cast to InvocationHandler throws ClassCastException when the object is not one. The
		// proxy uses the implementation's own class loader.
		Object proxy = Proxy.newProxyInstance(o.getClass().getClassLoader(), o.getClass().getInterfaces(),
				(InvocationHandler) o);
		return proxy;
	}

	@Override
	public void init(Context context, int appId, String appKey, MXConfig config, MXValueCallBack<String> callBack) {
		// None of these forwarding methods declares a checked exception, so a checked exception
		// thrown from a delegate's invoke reaches the caller wrapped in
		// UndeclaredThrowableException.
		mMXSdkAPI.init(context, appId, appKey, config, callBack);
	}

	@Override
	public void unInit(MXCallBack callBack) {
		// The delegate is told to shut down before the singleton is cleared. Callers still holding
		// the old MXSdk keep using the old delegates, while the next getInstance builds new ones.
		mMXSdkAPI.unInit(callBack);
		// Locking on the class matches getInstance, so clearing cannot interleave with the
		// lock-held creation step.
		synchronized (MXSdk.class) {
			instance = null;
		}
	}

	@Override
	public String getSDKVersion() {
		return mMXSdkAPI.getSDKVersion();
	}

	@Override
	public void setConnectListener(MXListener.MXConnectListener connectListener) {
		// Listener setters pass the object on as given; whether a later call replaces or adds a
		// listener is up to the delegate.
		mMXSdkAPI.setConnectListener(connectListener);
	}

	@Override
	public void login(String userId, String authToken, MXCallBack callBack) {
		// Account calls (login, logout, push token, blacklist and user lookups) all go to the
		// account delegate, except setSignalingListener, which goes to the signaling delegate.
		mMXAccountAPI.login(userId, authToken, callBack);
	}

	@Override
	public void logout(MXCallBack callBack) {
		mMXAccountAPI.logout(callBack);
	}

	@Override
	public void reportPushToken(int platform, int brand, String value, MXCallBack callBack) {
		mMXAccountAPI.reportPushToken(platform, brand, value, callBack);
	}

	@Override
	public void setSignalingListener(MXListener.MXSignalingListener mListener) {
		mMXSignalingAPI.setSignalingListener(mListener);
	}

	@Override
	public void addToBlackList(String userId, String identifier, MXCallBack callBack) {
		mMXAccountAPI.addToBlackList(userId, identifier, callBack);
	}

	@Override
	public void deleteFromBlackList(String userId, MXCallBack callBack) {
		mMXAccountAPI.deleteFromBlackList(userId, callBack);
	}

	@Override
	public void getBlackList(int pageIndex, int pageSize, MXValueCallBack<List<MXFriendInfo>> callBack) {
		// Page index and size are forwarded as given; no range check happens at this layer.
		mMXAccountAPI.getBlackList(pageIndex, pageSize, callBack);
	}

	@Override
	public void queryUserInfo(String userId, MXValueCallBack<MXUserInfo> callBack) {
		mMXAccountAPI.queryUserInfo(userId, callBack);
	}

	@Override
	public void queryUserIsOnline(String userId, MXValueCallBack<Boolean> callBack) {
		mMXAccountAPI.queryUserIsOnline(userId, callBack);
	}

	@Override
	public void querySession(int type, String identifier, boolean isHasLastMessage,
			MXValueCallBack<MXSession> callBack) {
		// Session queries and settings go to the session delegate. Top, not-disturb and app-ext
		// changes report an MXSessionResult, while saveSessionDraft only reports success or
		// failure.
		mMXSessionAPI.querySession(type, identifier, isHasLastMessage, callBack);
	}

	@Override
	public void querySessionList(long lastSessionId, int pageSize, boolean isFilterTopMessage,
			boolean isFilterNotDisturbMessage, MXValueCallBack<List<MXSession>> callBack) {
		mMXSessionAPI.querySessionList(lastSessionId, pageSize, isFilterTopMessage, isFilterNotDisturbMessage,
				callBack);
	}

	@Override
	public void saveSessionDraft(int type, String sessionID, String draft, MXCallBack callBack) {
		mMXSessionAPI.saveSessionDraft(type, sessionID, draft, callBack);
	}

	@Override
	public void setSessionNotDisturb(String identifier, boolean isNotDisturb, int type,
			MXValueCallBack<MXSessionResult> callBack) {
		mMXSessionAPI.setSessionNotDisturb(identifier, isNotDisturb, type, callBack);
	}

	@Override
	public void setSessionAppExt(String identifier, String ext, int type, MXValueCallBack<MXSessionResult> callBack) {
		mMXSessionAPI.setSessionAppExt(identifier, ext, type, callBack);
	}

	@Override
	public void setSessionEventListener(MXListener.MXSessionEventListener mListener) {
		mMXSessionAPI.setSessionEventListener(mListener);
	}

	@Override
	public void setSessionTop(String identifier, boolean isTop, int type, MXValueCallBack<MXSessionResult> callBack) {
		mMXSessionAPI.setSessionTop(identifier, isTop, type, callBack);
	}

	@Override
	public void markMessageAsRead(int type, String identifier, MXCallBack callBack) {
		mMXMessageAPI.markMessageAsRead(type, identifier, callBack);
	}

	@Override
	public boolean isCancelableMessage(String identifier) {
		// The delegate's invoke must return a non-null Boolean here, since a proxy method with a
		// primitive return type throws NullPointerException when the handler returns null.
		return mMXMessageAPI.isCancelableMessage(identifier);
	}

	@Override
	public void cancelMessage(long messageID, MXCallBack callback) {
		mMXMessageAPI.cancelMessage(messageID, callback);
	}

	@Override
	public MXMessage createCustomMessage(byte[] data) {
		// The create methods return whatever the message delegate builds. That MXMessage is what
		// sendSingleMessage, sendGroupMessage and the insertLocal calls take.
		return mMXMessageAPI.createCustomMessage(data);
	}

	@Override
	public MXMessage createFaceMessage(int index, byte[] name) {
		return mMXMessageAPI.createFaceMessage(index, name);
	}

	@Override
	public MXMessage createFileMessage(String path, String name) {
		return mMXMessageAPI.createFileMessage(path, name);
	}

	@Override
	public MXMessage createImageMessage(String path) {
		return mMXMessageAPI.createImageMessage(path);
	}

	@Override
	public MXMessage createLocationMessage(String latitude, String longitude, String address) {
		return mMXMessageAPI.createLocationMessage(latitude, longitude, address);
	}

	@Override
	public MXMessage createPassMessage(byte[] info) {
		return mMXMessageAPI.createPassMessage(info);
	}

	@Override
	public MXMessage createSoundMessage(String path, int duration, byte[] data, String sound) {
		return mMXMessageAPI.createSoundMessage(path, duration, data, sound);
	}

	@Override
	public MXMessage createTextMessage(String text) {
		return mMXMessageAPI.createTextMessage(text);
	}

	@Override
	public MXMessage createVideoMessage(String imagePath, String videoPath, int durations, String url) {
		return mMXMessageAPI.createVideoMessage(imagePath, videoPath, durations, url);
	}

	@Override
	public void createSession(String identifier, boolean top, boolean notDisturb, int type, String ext,
			MXValueCallBack<MXSessionResult> callBack) {
		// createSession and deleteSession sit among the message calls but go to the session
		// delegate, not the message delegate.
		mMXSessionAPI.createSession(identifier, top, notDisturb, type, ext, callBack);
	}

	@Override
	public void deleteSession(int type, String sessionId, boolean isDeleteMessage, MXCallBack callback) {
		mMXSessionAPI.deleteSession(type, sessionId, isDeleteMessage, callback);
	}

	@Override
	public void deleteLocalMessage(List<String> messagdId, MXCallBack callback) {
		mMXMessageAPI.deleteLocalMessage(messagdId, callback);
	}

	@Override
	public void markAllMessageAsRead(MXCallBack callBack) {
		mMXMessageAPI.markAllMessageAsRead(callBack);
	}

	@Override
	public void setMessagesLocalExt(List<String> messageIdList, String ext, MXCallBack callBack) {
		mMXMessageAPI.setMessagesLocalExt(messageIdList, ext, callBack);
	}

	@Override
	public void getHistoryGroupMessageList(int count, String messageId, MXValueCallBack<List<MXMessage>> callBack) {
		mMXMessageAPI.getHistoryGroupMessageList(count, messageId, callBack);
	}

	@Override
	public void getHistorySingleMessageList(int count, String messageId, MXValueCallBack<List<MXMessage>> callBack) {
		mMXMessageAPI.getHistorySingleMessageList(count, messageId, callBack);
	}

	@Override
	public void getLocalGroupMessageList(String groupId, int count, String messageId,
			MXValueCallBack<List<MXMessage>> callBack) {
		mMXMessageAPI.getLocalGroupMessageList(groupId, count, messageId, callBack);
	}

	@Override
	public void getLocalSingleMessageList(String userId, int count, String messageId,
			MXValueCallBack<List<MXMessage>> callBack) {
		mMXMessageAPI.getLocalSingleMessageList(userId, count, messageId, callBack);
	}

	@Override
	public void getTotalUnReadMessageCount(MXValueCallBack<Integer> callBack) {
		mMXMessageAPI.getTotalUnReadMessageCount(callBack);
	}

	@Override
	public MXMessageResult insertLocalGroupMessage(String groupId, MXMessage message, String receiverId,
			MXValueCallBack<MXMessageCallbackResult> callBack) {
		// The insert, resend and send calls both return an MXMessageResult from the call itself
		// and report an MXMessageCallbackResult later through callBack, so a caller can see two
		// results for one message.
		return mMXMessageAPI.insertLocalGroupMessage(groupId, message, receiverId, callBack);
	}

	@Override
	public MXMessageResult insertLocalSingleMessage(String userId, MXMessage message, String receiverId,
			MXValueCallBack<MXMessageCallbackResult> callBack) {
		return mMXMessageAPI.insertLocalSingleMessage(userId, message, receiverId, callBack);
	}

	@Override
	public MXMessageResult resendMessage(String messageId, MXValueCallBack<MXMessageCallbackResult> callBack) {
		return mMXMessageAPI.resendMessage(messageId,  callBack);
	}

	@Override
	public MXMessageResult sendGroupMessage(String groupId, boolean atAll, List<String> atList,
			MXMessage message, int pushType, MXOfflinePushInfo pushInfo, String receiverId,
			MXValueCallBack<MXMessageCallbackResult> callBack) {
		return mMXMessageAPI.sendGroupMessage(groupId, atAll, atList, message, pushType, pushInfo, receiverId, callBack);
	}

	@Override
	public MXMessageResult sendSingleMessage(String userId, MXMessage message, int pushType,
											 MXOfflinePushInfo pushInfo, String receiverId, MXValueCallBack<MXMessageCallbackResult> callBack) {
		return mMXMessageAPI.sendSingleMessage(userId, message, pushType, pushInfo, receiverId, callBack);
	}

	@Override
	public void setGroupMessageListener(MXListener.MXGroupMessageListener mListener) {
		mMXMessageAPI.setGroupMessageListener(mListener);
	}

	@Override
	public void setMessageCancelListener(MXListener.MXMessageCancelListener mListener) {
		mMXMessageAPI.setMessageCancelListener(mListener);
	}

	@Override
	public void setSingleMessageListener(MXListener.MXSingleMessageListener mListener) {
		mMXMessageAPI.setSingleMessageListener(mListener);
	}

	@Override
	public void synchronizeAllHistoryMessage(boolean isWifiAutoSyn, MXProgressCallback callBack) {
		// The only call taking an MXProgressCallback. The per-conversation sync calls below
		// instead deliver an MXSynMessageCallBackResult through a value callback.
		mMXMessageAPI.synchronizeAllHistoryMessage(isWifiAutoSyn, callBack);
	}

	@Override
	public void synchronizeHistoryGroupMessage(String groupId, int count, String messageId,
			MXValueCallBack<MXSynMessageCallBackResult> callBack) {
		mMXMessageAPI.synchronizeHistoryGroupMessage(groupId, count, messageId, callBack);
	}

	@Override
	public void synchronizeHistorySingleMessage(String userId, int count, String messageId,
			MXValueCallBack<MXSynMessageCallBackResult> callBack) {
		mMXMessageAPI.synchronizeHistorySingleMessage(userId, count, messageId, callBack);
	}

	@Override
	public void cancelDownloadCOSResource(String bucket, String fileId, int appId, int resourceType, String token,
			MXCallBack callback) {
		mMXMessageAPI.cancelDownloadCOSResource(bucket, fileId, appId, resourceType, token, callback);
	}

	@Override
	public void downloadCOSResource(String url, String fileId, int appId, int resourceType, String token,
			MXDownloadCallback callback) {
		// Download takes a URL where the cancel call takes a bucket; the fileId, appId,
		// resourceType and token arguments line up between the two.
		mMXMessageAPI.downloadCOSResource(url, fileId, appId, resourceType, token, callback);
	}

	@Override
	public void getGroupList(List<String> groups, MXValueCallBack<List<MXGroupInfo>> callback) {
		mMXGroupAPI.getGroupList(groups, callback);
	}

	@Override
	public void getJoinedGroupList(int pageIndex, int pageSize, MXValueCallBack<List<MXGroupInfo>> callback) {
		mMXGroupAPI.getJoinedGroupList(pageIndex, pageSize, callback);
	}

	@Override
	public void setGroupEventListener(MXListener.MXGroupEventListener mListener) {
		mMXGroupAPI.setGroupEventListener(mListener);
	}

	@Override
	public void getGroupMemberList(String groupId, int role, long seq, int pageSize,
			MXValueCallBack<MXGroupMemberResult> callback) {
		// Two overloads share this name. This one pages by role, starting seq and page size and
		// returns an MXGroupMemberResult, while the next one looks up only the listed users and
		// returns a plain list.
		mMXGroupAPI.getGroupMemberList(groupId, role, seq, pageSize, callback);
	}

	@Override
	public void getGroupMemberList(String groupId, List<String> userList,
			MXValueCallBack<List<MXGroupMember>> callback) {
		mMXGroupAPI.getGroupMemberList(groupId, userList, callback);
	}

	@Override
	public void getGroupMemberOnlineList(String groupId, long seq, int pageSize,
			MXValueCallBack<MXGroupMemberResult> callback) {
		// Online members are paged by seq and page size like the paged overload above, but with no
		// role argument.
		mMXGroupAPI.getGroupMemberOnlineList(groupId, seq, pageSize, callback);
	}
}
