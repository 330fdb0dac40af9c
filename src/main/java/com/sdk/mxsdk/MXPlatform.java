/*
 * Collects the integer codes shared by the SDK's public calls and listeners: result codes, push
 * platform and brand ids, and, in nested holder classes, conversation type, message type, push
 * mode, group role, group and session event types, plus log and setup error codes. A value only
 * means something together with the parameter or callback that carries it; for example 1 is
 * SINGLE_MESSAGE, MESSAGE_TEXT, PUSH_PLATFORM_UMENG and PUSH_BRAND_APPLE at once. The group event
 * range 0x1 to 0xD (1 to 13) and the session event range 0x65 to 0x6A (101 to 106) do not overlap.
 */
package com.sdk.mxsdk;

/**
 * Holds only static constants and stateless static nested classes, so codes are read as
 * MXPlatform.X or MXPlatform.MessageType.X without creating an instance. MessageType jumps from 9
 * to MESSAGE_CUSTOM = 100, and GroupRole uses -1 for GROUP_ROLE_ALL alongside the 0 to 2 member
 * ranks.
 */
public class MXPlatform {

	/**
	 * 执行结果
	 * 
	 */

	/** 成功 */
	public static final int MX_SUCCESS = 0;
	/** 已经初始化或还没有初始化 */
	public static final int MX_FAILED = -1;
	
	/**
	 * 多进程进行初始化失败，该应用不是主进程
	 */
	public static final int MX_MULTIPROCESS_INIT_FAILED = -4;
	
	
	/**
	 * Result code -2. MX_SUCCESS is the only zero result code and the four failure codes here run
	 * from -1 to -4, so a result below zero marks any of them. The PWIMEVENT log codes, including
	 * 999, are positive and so fall outside that test.
	 */
	public static final int MX_NOT_INIT = -2;
	/** 无效参数或者参数不合法 */
	public static final int INVALID_PARAMS = -3;

	/**
	 * 推送平台
	 * 
	 */
	/** 友盟 */
	public static final int PUSH_PLATFORM_UMENG = 1;
	/** 极光 */
	public static final int PUSH_PLATFORM_JPUSH = 2;

	/**
	 * 推送品牌
	 * 
	 */
	/** 苹果 */
	public static final int PUSH_BRAND_APPLE = 1;
	/** 小米 */
	public static final int PUSH_BRAND_XIAOMI = 2;
	/** VIVO */
	public static final int PUSH_BRAND_VIVO = 3;
	/** OPPO */
	public static final int PUSH_BRAND_OPPO = 4;
	/** 华为 */
	public static final int PUSH_BRAND_HUAWEI = 5;
	/** MEIZU */
	public static final int PUSH_BRAND_MEIZU = 6;
	/** 其他 */
	public static final int PUSH_BRAND_OTHER = 7;

	/**
	 * 会话类型
	 * 
	 */
	public static class Type {
		/** 单聊消息 */
		public static final int SINGLE_MESSAGE = 1;
		/** 群聊消息 */
		public static final int GROUP_MESSAGE = 2;
	}

	/**
	 * 消息类型
	 * 
	 */
	public static class MessageType {
		/** 文本消息 */
		public static final int MESSAGE_TEXT = 1;
		/** 表情 */
		public static final int MESSAGE_FACE = 2;
		/** 图片消息 */
		public static final int MESSAGE_IMAGE = 3;
		/** 位置消息 */
		public static final int MESSAGE_LOCATION = 4;
		/** 语音消息 */
		public static final int MESSAGE_SOUND = 5;
		/** 视频消息 */
		public static final int MESSAGE_VIDEO = 6;
		/** 文件消息 */
		public static final int MESSAGE_FILE = 7;
		/** 自定义事件消息（撤回消息） */
		public static final int MESSAGE_EVENT = 8;
		/** 消息透传 */
		public static final int MESSAGE_PASS = 9;
		/** 自定义消息 */
		public static final int MESSAGE_CUSTOM = 100;
	}

	/**
	 * 推送类型
	 * 
	 */
	public static class PushType {
		/** 支持免打扰 */
		public static final int PUSH_SUPPORT_NOT_DISTURB = 0;
		/** 不支持免打扰 */
		public static final int PUSH_NOT_SUPPORT_NOT_DISTURB = 1;
		/** 不推送 */
		public static final int N0_PUSH = 2;
	}

	/**
	 * 群聊角色
	 * 
	 */
	public static class GroupRole {
		/** 所有人 */
		public static final int GROUP_ROLE_ALL = -1;
		/** 普通成员 */
		public static final int GROUP_ROLE_MEMBER = 0;
		/** 管理员 */
		public static final int GROUP_ROLE_ADMINISTRATOR = 1;
		/** 群主 */
		public static final int GROUP_ROLE_OWNER = 2;
	}

	/**
	 * 群聊方面事件类型
	 * 
	 */
	public static class GroupEventType {
		/** 创建群组 */
		public static final int GROUP_CREATE = 0x1;
		/** 用户主动进群(需要用户确认) */
		public static final int GROUP_POSITIVE_JOIN = 0x2;
		/** 用户被拒绝加入群组 */
		public static final int GROUP_NEGATIVE_JOIN = 0x3;
		/** 用户主动退群 */
		public static final int GROUP_POSITIVE_OUT = 0x4;
		/** 用户被踢出群组 */
		public static final int GROUP_KICK_OUT = 0x5;
		/** 解散群组 */
		public static final int GROUP_DISMISS = 0x6;
		/** 群组资料信息改变 */
		public static final int GROUP_CHANGE_INFO = 0x7;
		/** 群名称变更 */
		public static final int GROUP_CHANGE_NAME = 0x8;
		/** 群扩展信息变更 */
		public static final int GROUP_CHANGE_EXT_INFO = 0x9;
		/** 群应用扩展信息变更 */
		public static final int GROUP_CHANGE_APP_EXT = 0xA;
		/** 群人员变更 */
		public static final int GROUP_CHANGE_MEMBERS = 0xB;
		/** 成员角色变更 */
		public static final int GROUP_CHANGE_MEMBERS_ROLE = 0xC;
		/** 群主变更 */
		public static final int GROUP_CHANGE_MEMBERS_OWNER = 0xD;
	}

	/**
	 * 会话事件类型
	 * 
	 */
	public static class SessionEventType {
		/** 会话置顶发生变化 */
		public static final int SESSION_TOP_CHANGE = 0x65;
		/** 会话勿扰发生变化 */
		public static final int SESSION_NOT_DISTURB_CHANGE = 0x66;
		/** 会话信息扩展发生变化 */
		public static final int SESSION_EXT_CHANGE = 0x67;
		/** 会话扩展信息发生变化 */
		public static final int SESSION_APP_EXT_CHANGE = 0x68;
		/** 会话中的新消息 */
		public static final int SESSION_MESSAGE_CHANGE = 0x6A;
	}

	/**
	 * sdk日志错误信息码
	 * 
	 */
	/** 日志目录不可用 */
	public static final int PWIMEVENT_INVALID_LOG_DIR = 0x000001;
	/** 不可创建或写入日志 */
	public static final int PWIMEVENT_LOG_DIR_PERMISSION_ERROR = 0x000002;
	/** 初始化日志管理器失败 */
	public static final int PWIMEVENT_LOG_INIT_FAILED = 0x000003;
	/** 无效的数据库目录 */
	public static final int PWIMEVENT_INVALID_DB_DIR = 0x000004;
	/** 不可创建或写入数据 */
	public static final int PWIMEVENT_DB_DIR_PERMISSION_ERROR = 0x000005;
	/** 无效的缓存目录 */
	public static final int PWIMEVENT_INVALID_CACHHE_DIR = 0x000006;
	/** 不可创建或写入缓存 */
	public static final int PWIMEVENT_CACHE_DIR_PERMISSION_ERROR = 0x000007;
	/** 设备ID为空 */
	public static final int PWIMEVENT_NULL_DEVICE_ID = 0x000008;
	/** 回调函数为空 */
	public static final int PWIMEVENT_NULL_CALLBACK = 0x000009;
	/** http工具类初始化失败 */
	public static final int PWIMEVENT_HTTP_INIT_FAILED = 0x00000A;
	/** 未知问题 */
	public static final int PWIMEVENT_OTHER_ERROR = 999;

}
