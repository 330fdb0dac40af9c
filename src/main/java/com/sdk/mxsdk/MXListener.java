package com.sdk.mxsdk;

import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.MXUserInfo;

/**
 * 事件监听类
 * 
 * 
 */
public interface MXListener {

	/**
	 * 连接状态监听器
	 * 
	 */
	public interface MXConnectListener {

		/**
		 * 连接中
		 */
		public void onConnecting();

		/**
		 * 连接成功
		 */
		public void onConnectSuccess();

		/**
		 * 连接失败
		 * 
		 * @param error
		 *            错误码
		 * @param message
		 *            错误信息
		 */
		public void onConnectFailed(int error, String message);
	}

	/**
	 * 登录状态监听器
	 * 
	 */
	public interface MXSignalingListener {

		/**
		 * 异地登录时, 当前用户被挤下线
		 * 
		 */
		public void onRecvDeviceOffline(String deviceName);

		/**
		 * 接收到用户信息变更信息
		 */
		public void onRecvUserInfoChanged(MXUserInfo userInfo);

	}

	/**
	 * 单聊消息监听器
	 * 
	 */
	public interface MXSingleMessageListener {

		/**
		 * 接收到新的单聊消息
		 * 
		 * @param message
		 *            消息类
		 */
		public void onRecvNewSingleMessage(MXMessage message);
	}

	/**
	 * 群聊消息监听器
	 * 
	 */
	public interface MXGroupMessageListener {

		/**
		 * 接收到新的群聊消息
		 * 
		 * @param message
		 *            消息类
		 */
		public void onRecvNewGroupMessage(MXMessage message);
	}

	/**
	 * 会话事件监听器
	 * 
	 */
	public interface MXSessionEventListener{
		/**
		 * 会话变更事件通知
		 * 
		 * @param type
		 *            参考：{@link MXPlatform.SessionEventType}
		 * @param identifier
		 *            会话ID，单聊时为userId,群聊时为groupId
		 */
		public void onSessionEvent(int type, String identifier);
	}

	/**
	 * 群事件监听器
	 * 
	 */
	public interface MXGroupEventListener{
		/**
		 * 群聊会话变更事件通知
		 * 
		 * @param type
		 *            参考：{@link MXPlatform.GroupEventType}
		 * @param groupId
		 *            群组ID
		 */
		public void onGroupEvent(int type, String groupId);
	}

	/**
	 * 消息撤回监听器
	 *<p>
	 * 只有调用{@link com.sdk.mxsdk.MXSdk#setMessageCancelListener(MXMessageCancelListener)}
	 *<p>
	 *才能接收此监听回调
	 */
	public interface MXMessageCancelListener {
		/**
		 * 消息撤回的监听
		 * 
		 *
		 * @param messageID
		 * 撤回消息的ID
		 */
		public void onRecvMessageCancel(long messageID);
	}
	
	
}
