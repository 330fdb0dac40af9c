/*
 * Runs anti-addiction checks for a game. init records the app credentials and configures the
 * collaborator singletons. preLogin fetches the player's info and caches it in baseInfo. roleLogin
 * sends a role check and, while the server keeps its timer open, starts a heartbeat: a Handler
 * runnable that reposts itself every heartbeatInterval seconds and reports each result to
 * checkCallback. Every server result replaces baseInfo, timerClosed and the civic flag, and
 * together these let later calls skip the network for the same user. init must run first, because
 * preLogin and roleLogin return silently before it.
 */
package com.brimemex.fatigue.platform;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.brimemex.fatigue.ace.AceInitializer;
import com.brimemex.fatigue.callback.FatigueLoginCallback;
import com.brimemex.fatigue.cdkey.CdKeyFacade;
import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.certify.RealNameCertifier;
import com.brimemex.fatigue.certify.callback.CertifyResultListener;
import com.brimemex.fatigue.certify.channel.CertifyHelper;
import com.brimemex.fatigue.certify.open.IGetCertifyInfoCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.net.FatigueDomains;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManageBaseInfoApi;
import com.brimemex.fatigue.open.IFatigueCheckCallback;
import com.brimemex.fatigue.open.IPreLoginCallback;
import com.brimemex.fatigue.open.IPreLoginServerCallback;
import com.brimemex.fatigue.open.IRoleCheckCallback;
import com.brimemex.fatigue.qrcode.ScanLauncher;
import com.brimemex.fatigue.redeem.RedeemApi;
import com.brimemex.fatigue.redeem.UserRoleInfoCache;
import com.brimemex.fatigue.request.HeartbeatTask;
import com.brimemex.fatigue.request.PreLoginTask;
import com.brimemex.fatigue.request.RoleLoginTask;
import com.brimemex.fatigue.session.SessionTracker;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.JsonUtil2;
import com.brimemex.fatigue.util.SdkInfoUtil;
import com.brimemex.userterm.UserTermApi;

/**
 * 对外提供SDK防沉迷接口
 */
public class FatiguePlatform {

    /**
     * Set only by init; getFatigueManageBaseInfo, preLogin and roleLogin return early while it is
     * false.
     */
    private boolean initialized = false; // 是否初始化
    /**
     * Set before the role request is sent and cleared by roleLogout, so a role result that arrives
     * after logout is dropped by the callback's check.
     */
    private boolean roleLoggedIn = false; // 是否角色登录
    /**
     * Set only when a role check passes; onStart and onStop use it to resume or pause the
     * heartbeat, so a rejected role is never resumed by the lifecycle.
     */
    private boolean gameContinued = false; // 是否开始心跳
    /**
     * Heartbeat callbacks deliver results only while this is true; stopHeart clears it, so a
     * response arriving after a stop is ignored.
     */
    private boolean heartRunning = false; // 心跳是否在运行
    private boolean hasToast = true; // 是否弹Toast
    /**
     * Stored by roleLogin, not init, so it stays null until the first role login; roleLogout and
     * reportChannelFatigue check for that before recording.
     */
    private Context context;

    /**
     * -1 marks an unset id; init only logs when it is still -1 after setup.
     */
    private int appId = -1; // 应用id
    private String appKey = ""; // 应用key
    private String appVersion = ""; // 应用版本号
    private int channelId = -1; // 渠道id
    private String userId = ""; // 用户id
    private int serverId = -1; // 所选区服id
    private String roleId = ""; // 角色id

    private IFatigueCheckCallback checkCallback = null; // 内部防沉迷回调
    /**
     * When set, reportChannelFatigue uses it in preference to checkCallback;
     * setChannelCheckCallback ignores null, so once set it cannot be cleared.
     */
    private IFatigueCheckCallback channelCheckCallback = null; // 特殊渠道防沉迷回调

    /**
     * Last known info, replaced by every non-null server result and set to null by
     * clearFatigueManageBaseInfo.
     */
    private FatigueManageBaseInfo baseInfo = null;
    /**
     * True once preLogin has returned in a certify flow or the preLogin request succeeded; the
     * certify methods reuse baseInfo while it holds, and roleLogout resets it.
     */
    private boolean hasPreLogin;
    /**
     * Copied from the last successful preLogin; the value 2 routes certify calls to
     * RealNameCertifier, any other value routes them to the channel helper.
     */
    private int realNameAuthCategory;
    private String wmAuthTips;
    /**
     * Computed by updateCivicFlag from each result; it is the first condition hasCachedInfo
     * requires.
     */
    private boolean isCivicVerified;
    /**
     * Last isTimerClose flag from the server; with cached info for the same user it lets roleLogin
     * and startHeart skip their requests.
     */
    private boolean timerClosed;

    /**
     * Seconds, multiplied by 1000L when posting; each result replaces it with
     * getNewHeartbeatInterval and roleLogout restores 5.
     */
    private int heartbeatInterval = 5; // 默认心跳间隔时间5秒
    /**
     * Built once per heartbeat run with the role fields current at that time; stopHeart nulls it
     * so the next run picks up new role data.
     */
    private HeartbeatTask heartTask = null; // 心跳定时任务
    private Handler heartHandler;
    /**
     * Non-null exactly while a heartbeat is scheduled, which stops startHeart from posting a
     * second loop.
     */
    private Runnable heartRunnable = null;

    /**
     * 获取SDK缓存的防沉迷信息
     *
     * @return 返回防沉迷信息模型
     */
    public FatigueManageBaseInfo getFatigueManageBaseInfo() {
        // Returns an empty info object rather than null before init.
        if (!initialized) {
            FatigueLog.logDebug("FatiguePlatform", "未调用初始化接口!");
            return new FatigueManageBaseInfo();
        }
        // Only reached after clearFatigueManageBaseInfo, because init always sets baseInfo;
        // callers then get a passing default with a placeholder IP.
        if (baseInfo == null) {
            return FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(userId, String.valueOf(appId), "0.0.0.0");
        }
        return baseInfo;
    }

    /**
     * 初始化接口
     *
     * @param context       上下文
     * @param appVersion    应用版本号
     * @param appId         应用id
     * @param appKey        应用key
     * @param channelId     渠道id
     * @param isHasToast    是否弹Toast
     * @param checkCallback 防沉迷回调
     */
    public void init(Context context, String appVersion, int appId, String appKey, final int channelId, boolean isHasToast, IFatigueCheckCallback checkCallback) {
        // Credentials from SdkInfoUtil override the arguments when its id is positive and its key
        // non-empty; e.g. a caller passing appId 100 while SdkInfoUtil reports 200 ends up using
        // 200 everywhere below.
        int sdkAppId = SdkInfoUtil.getAppId(context);
        String sdkAppKey = SdkInfoUtil.getAppKey(context);
        if (sdkAppId > 0 && !TextUtils.isEmpty(sdkAppKey)) {
            FatigueLog.logDebug("FatiguePlatform", "init set infoSync appInfo.");
            appId = sdkAppId;
            appKey = sdkAppKey;
        }

        // The collaborators are configured with the effective credentials before the fields are
        // stored.
        UserTermApi.INSTANCE.init(context,appId,appKey,channelId);
        RedeemApi.getInstance().init(appId, appKey, channelId);
        UserRoleInfoCache.getInstance().setAppCredentials(appId, appKey);
        ScanLauncher.getInstance().setConfig(appId, appKey);
        SessionTracker.getInstance().init(context, appId, appKey);
        this.checkCallback = checkCallback; // 内部防沉迷回调
        this.appId = appId;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.channelId = channelId;
        this.hasToast = isHasToast;
        // Missing values are only logged; init still completes and marks itself initialized.
        if (-1 == this.appId || TextUtils.isEmpty(this.appKey) || -1 == this.channelId) {
            FatigueLog.logDebug("FatiguePlatform", "mAppId、mAppKey or mChannelId cannot be null!");
        }
        FatigueLog.logDebug("FatiguePlatform", "init appVersion=" + appVersion + " appId=" + appId + " channelId=" + channelId + " isHasToast=" + isHasToast);
        BanRecorder.INSTANCE.init(context, appId, channelId);
        initialized = true;
        // A fresh info object holds only the appId, so getFatigueManageBaseInfo returns it rather
        // than a pass default until a request fills it.
        baseInfo = new FatigueManageBaseInfo();
        baseInfo.setAppId((long) appId);
        FatigueDomains.initFatigueDomain(context);
        AceInitializer.INSTANCE.init(context);
    }

    /**
     * 角色登录前检测，主动拉取防沉迷信息
     *
     * @param context  上下文
     * @param userId   登录后用户id
     * @param callback 防沉迷回调
     */
    public void preLogin(final Context context, final String userId, final IPreLoginCallback callback) {
        if (!initialized) {
            FatigueLog.logDebug("FatiguePlatform", "未调用初始化接口!");
            return;
        }
        // The session tracker gets the user with empty role and server, which roleLogin fills in
        // later.
        SessionTracker.getInstance().setUserInfo(userId, "", "");
        FatigueLog.logDebug("FatiguePlatform", "beforeRoleLogin userId=" + userId);
        // Skips the request only when the civic flag is set and the cached info belongs to this
        // same user; the callback then receives the cached object directly.
        if (hasCachedInfo(userId)) {
            FatigueLog.logDebug("FatiguePlatform", "beforeRoleLogin hasCacheFatigueManageBaseInfo!");
            callback.getFatigueManageBaseInfo(baseInfo);
            return;
        }

        try {
            PreLoginTask.create(
                    context,
                    this.appVersion,
                    "5.139.0",
                    2,
                    this.appId,
                    this.appKey,
                    this.channelId,
                    userId,
                    new IPreLoginServerCallback() {
                        // timerClosed is updated even when the info is null, but a null result
                        // keeps the previous baseInfo, and that older object is what the caller
                        // receives.
                        @Override
                        public void getFatigueManageBaseInfo(FatigueManageBaseInfo fatigueManageBaseInfo, boolean isTimerClose) {
                            FatigueLog.logDebug("FatiguePlatform", "beforeRoleLogin isTimerClose=" + isTimerClose + " info=" + JsonUtil2.toJson(fatigueManageBaseInfo));
                            timerClosed = isTimerClose;
                            if (fatigueManageBaseInfo != null) {
                                hasPreLogin = true;
                                realNameAuthCategory = fatigueManageBaseInfo.getRealNameAuthCategory();
                                wmAuthTips = fatigueManageBaseInfo.getWmAuthTips();
                                baseInfo = fatigueManageBaseInfo;
                                heartbeatInterval = baseInfo.getNewHeartbeatInterval();
                            }
                            callback.getFatigueManageBaseInfo(baseInfo);
                            // Runs after the caller's callback, so the callback still sees the
                            // previous civic flag; null info clears the flag, which disables the
                            // cache shortcut next time.
                            updateCivicFlag(fatigueManageBaseInfo);
                        }
                    })
                    .execute();

        } catch (Exception e) {
            // Only exceptions thrown while creating or executing the task reach this catch.
            FatigueLog.logException(e);
            if (callback != null) {
                //异常时免验处理
                callback.getFatigueManageBaseInfo(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(userId, String.valueOf(appId), ""));
            }
        }
    }

    /**
     * The flag is true for civicType 2, or for civicType 1 with accountType 1, and false
     * otherwise; e.g. civicType 1 with accountType 0 gives false, and null info also gives false.
     */
    private void updateCivicFlag(FatigueManageBaseInfo fatigueManageBaseInfo) {
        if (null == fatigueManageBaseInfo) {
            isCivicVerified = false;
            return;
        }
        if ((fatigueManageBaseInfo.getCivicType() == 1 && fatigueManageBaseInfo.getAccountType() == 1) || fatigueManageBaseInfo.getCivicType() == 2) {
            isCivicVerified = true;
        } else {
            isCivicVerified = false;
        }
    }

    /**
     * 角色登录时检测
     *
     * @param context  上下文
     * @param userId   登录后用户id
     * @param serverId 所选区服id
     * @param roleId   角色id
     * @param callback 防沉迷回调
     */
    public void roleLogin(final Context context, final String userId, final int serverId, final String roleId, final IRoleCheckCallback callback) {
        if (!initialized) {
            FatigueLog.logDebug("FatiguePlatform", "未调用初始化接口!");
            return;
        }
        // Unlike preLogin, the tracker here receives the role and server as well.
        SessionTracker.getInstance().setUserInfo(userId, roleId, String.valueOf(serverId));
        // A previous role session is logged out first, which stops its heartbeat and clears the
        // civic flag; a second roleLogin without a fresh preLogin therefore never takes the cached
        // shortcut below.
        if (roleLoggedIn) {
            roleLogout();
        }
        roleLoggedIn = true;
        this.context = context;
        this.userId = userId;
        this.serverId = serverId;
        this.roleId = roleId;
        FatigueLog.logDebug("FatiguePlatform", "afterRoleLogin userId=" + userId + " serverId=" + serverId + " roleId=" + roleId);
        // Only the field is replaced with "0"; the session tracker above and BanRecorder at the
        // end receive the original argument.
        if (TextUtils.isEmpty(this.roleId)) {
            this.roleId = "0";
            FatigueLog.logError("FatiguePlatform", "afterRoleLogin roleId is null: " + roleId + ", mRoleId=" + this.roleId);
        }
        // The shortcut reports continueGame without a request or heartbeat, and leaves
        // gameContinued false, so onStart will not start a heartbeat for this session.
        if (timerClosed && hasCachedInfo(userId)) {
            FatigueLog.logDebug("FatiguePlatform", "afterRoleLogin hasCacheFatigueManageBaseInfo!");
            callback.continueGame();
            return;
        }

        RoleLoginTask.create(
                context,
                appVersion,
                "5.139.0",
                2,
                appId,
                appKey,
                channelId,
                userId,
                serverId,
                this.roleId,
                hasToast,
                new FatigueLoginCallback() {
                    // Results are applied to shared state first, then forwarded only if the role
                    // is still logged in; the heartbeat starts only while the server leaves the
                    // timer open.
                    @Override
                    public void onPass(FatigueManageBaseInfo fatigueManageBaseInfo, boolean isTimerClose) {
                        FatigueLog.logDebug("FatiguePlatform", "afterRoleLogin continueGame! isTimerClose=" + isTimerClose + " info=" + JsonUtil2.toJson(fatigueManageBaseInfo));
                        timerClosed = isTimerClose;
                        updateCivicFlag(fatigueManageBaseInfo);
                        if (fatigueManageBaseInfo != null) {
                            baseInfo = fatigueManageBaseInfo;
                            heartbeatInterval = baseInfo.getNewHeartbeatInterval();
                        }
                        if (roleLoggedIn) {
                            gameContinued = true;
                            callback.continueGame();
                            if (!isTimerClose) {
                                startHeart();
                            }
                        }
                    }

                    // A rejection does not set gameContinued, so the lifecycle methods leave the
                    // heartbeat alone afterwards, though one is still started while the timer is
                    // open.
                    @Override
                    public void onReject(FatigueManageBaseInfo fatigueManageBaseInfo, boolean isTimerClose) {
                        FatigueLog.logDebug("FatiguePlatform", "afterRoleLogin fobidGame! isTimerClose=" + isTimerClose + " info=" + JsonUtil2.toJson(fatigueManageBaseInfo));
                        timerClosed = isTimerClose;
                        updateCivicFlag(fatigueManageBaseInfo);
                        if (fatigueManageBaseInfo != null) {
                            baseInfo = fatigueManageBaseInfo;
                            heartbeatInterval = baseInfo.getNewHeartbeatInterval();
                        }
                        if (roleLoggedIn) {
                            callback.fobidGame();
                            if (!isTimerClose) {
                                startHeart();
                            }
                        }
                    }
                })
                .execute();

        // Recorded right after the request is queued, whatever its result turns out to be.
        BanRecorder.INSTANCE.recordRoleLogin(context, userId, serverId, roleId);
    }

    /**
     * 游戏角色退出登录
     */
    public void roleLogout() {
        // Resets every per-role flag and the interval so the next roleLogin starts from defaults.
        roleLoggedIn = false;
        gameContinued = false;
        hasPreLogin = false;
        isCivicVerified = false;
        heartbeatInterval = 5;
        stopHeart();
        // context is null when no roleLogin has happened yet, so the logout is then only logged.
        if (context != null) {
            BanRecorder.INSTANCE.recordRoleLogout(context, userId, serverId, roleId);
        } else {
            FatigueLog.logDebug("FatiguePlatform", "afterRoleLogout mContext null.");
        }
    }

    /**
     * After this, getFatigueManageBaseInfo returns the passing default and hasCachedInfo is false
     * until a new result arrives.
     */
    public void clearFatigueManageBaseInfo() {
        FatigueLog.logDebug("FatiguePlatform", "FatiguePlatform clearFatigueManageBaseInfo");
        baseInfo = null;
        if (heartRunning) {
            stopHeart();
        }
    }

    /**
     * 开始心跳
     */
    private void startHeart() {
        // Uses the same shortcut as roleLogin: with the timer closed and cached info for this
        // user, the game continues without scheduling anything.
        if (timerClosed && hasCachedInfo(userId)) {
            FatigueLog.logDebug("FatiguePlatform", "startHeart hasCacheFatigueManageBaseInfo!");
            if (checkCallback != null) {
                checkCallback.continueGame(baseInfo);
            }
            return;
        }
        FatigueLog.logDebug("FatiguePlatform", "startHeart");
        // Set before the task exists so the callbacks below deliver their first result.
        heartRunning = true;
        if (null == heartTask) {
            FatigueLog.logDebug("FatiguePlatform", "startHeart newTask");
            heartTask = HeartbeatTask.create(
                    context,
                    appVersion,
                    "5.139.0",
                    2,
                    appId,
                    appKey,
                    channelId,
                    userId,
                    serverId,
                    roleId,
                    hasToast,
                    new FatigueLoginCallback() {
                        // A pass is forwarded while the heartbeat runs; if the server closes the
                        // timer, the loop is stopped after delivery.
                        @Override
                        public void onPass(FatigueManageBaseInfo fatigueManageBaseInfo, boolean isTimerClose) {
                            FatigueLog.logDebug("FatiguePlatform", "startHeart continueGame! isTimerClose=" + isTimerClose + " info=" + JsonUtil2.toJson(fatigueManageBaseInfo));
                            timerClosed = isTimerClose;
                            updateCivicFlag(fatigueManageBaseInfo);
                            if (fatigueManageBaseInfo != null) {
                                baseInfo = fatigueManageBaseInfo;
                                heartbeatInterval = baseInfo.getNewHeartbeatInterval();
                            }
                            if (heartRunning && checkCallback != null) {
                                checkCallback.continueGame(baseInfo);
                            }
                            if (isTimerClose) {
                                stopHeart();
                            }
                        }

                        // A rejection is forwarded only when it carries info whose userId matches
                        // the current user, so a response for a previous user cannot block the new
                        // one.
                        @Override
                        public void onReject(FatigueManageBaseInfo fatigueManageBaseInfo, boolean isTimerClose) {
                            FatigueLog.logDebug("FatiguePlatform", "startHeart fobidGame! isTimerClose=" + isTimerClose + " info=" + JsonUtil2.toJson(fatigueManageBaseInfo));
                            timerClosed = isTimerClose;
                            updateCivicFlag(fatigueManageBaseInfo);
                            if (fatigueManageBaseInfo != null) {
                                baseInfo = fatigueManageBaseInfo;
                                heartbeatInterval = baseInfo.getNewHeartbeatInterval();
                                if (heartRunning && checkCallback != null && !TextUtils.isEmpty(userId) && userId.equals(fatigueManageBaseInfo.getUserId())) {
                                    checkCallback.fobidGame(baseInfo);
                                }
                            }
                            if (isTimerClose) {
                                stopHeart();
                            }
                        }
                    });
        }

        // The no-argument Handler binds to the calling thread's Looper, so the first startHeart
        // must run on a thread that has one.
        if (null == heartHandler) {
            FatigueLog.logDebug("FatiguePlatform", "startHeart newHandler");
            heartHandler = new Handler();
        }
        // Only one loop is scheduled at a time; a repeated startHeart, e.g. from onStart, reuses
        // the running one.
        if (null == heartRunnable) {
            FatigueLog.logDebug("FatiguePlatform", "startHeart newRunnable");
            heartRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each tick executes the task and then reposts using the current interval, so
                    // an interval changed by the latest response applies to the next delay; e.g. a
                    // response setting 30 gives a 30000 ms wait.
                    FatigueLog.logDebug("FatiguePlatform", "心跳一次，上报服务器，" + heartbeatInterval + "秒后再次心跳！");
                    if (heartTask != null) {
                        heartTask.showLoading();
                        heartTask.execute();
                    }
                    heartHandler.postDelayed(this, heartbeatInterval * 1000L);
                }
            };
            // The first beat comes after one full interval, not immediately; with the default 5
            // that is 5000 ms.
            heartHandler.postDelayed(heartRunnable, heartbeatInterval * 1000L);
            BanRecorder.INSTANCE.recordHeartStart(context, userId, serverId, roleId, heartbeatInterval);
        }
    }

    /**
     * 结束心跳
     */
    private void stopHeart() {
        // Nulling the task means the next start builds a fresh one with current user and role
        // data.
        FatigueLog.logDebug("FatiguePlatform", "stopHeart");
        heartRunning = false;
        heartTask = null;
        // The stop is recorded only when a loop was scheduled, so calling stopHeart twice records
        // one stop.
        if (heartHandler != null && heartRunnable != null) {
            heartHandler.removeCallbacks(heartRunnable);
            heartRunnable = null;
            BanRecorder.INSTANCE.recordHeartStop(context, userId, serverId, roleId, heartbeatInterval);
        }
    }

    /**
     * 游戏onStart时回调转发
     */
    public void onStart() {
        // The heartbeat resumes only if the role check passed in this session.
        FatigueLog.logDebug("FatiguePlatform", "onStart");
        SessionTracker.getInstance().onStart();
        if (gameContinued) {
            startHeart();
        }
    }

    /**
     * 游戏onStop时回调转发
     */
    public void onStop() {
        // Pausing uses stopHeart, so onStart later builds a new task and waits a full interval
        // before the first beat.
        FatigueLog.logDebug("FatiguePlatform", "onStop");
        SessionTracker.getInstance().onStop();
        if (gameContinued) {
            stopHeart();
        }
    }

    /**
     * All three conditions must hold, and the match is against the userId stored in the cached
     * info; an empty userId never matches.
     */
    private boolean hasCachedInfo(String userId) {
        if (isCivicVerified && baseInfo != null && !TextUtils.isEmpty(userId)) {
            return userId.equals(baseInfo.getUserId());
        }
        return false;
    }

    /**
     * Without a callback the call does nothing.
     */
    public void getCertifyInfo(final Context context, final String userId, final int channelId, final IGetCertifyInfoCallback callback) {
        if (callback == null) {
            FatigueLog.logDebug("FatiguePlatform", "CertifyUtil getCertifyInfo callback cannot be null!");
            return;
        }
        FatigueLog.logDebug("FatiguePlatform", "getCertifyInfo userId=" + userId + " channelId=" + channelId);
        FatigueLog.logDebug("FatiguePlatform", "getCertifyInfo mHasPreLogin=" + hasPreLogin);
        // Reuses the cached info when a preLogin has already completed; otherwise the civic flag
        // is cleared so the nested preLogin sends a request instead of returning cache.
        if (hasPreLogin && baseInfo != null) {
            FatigueLog.logDebug("FatiguePlatform", "getCertifyInfo info=" + JsonUtil2.toJson(baseInfo));
            lookupCertifyInfo(channelId, baseInfo, callback);
        } else {
            isCivicVerified = false;
            // preLogin returns silently before init, in which case this callback never fires.
            preLogin(context, userId, new IPreLoginCallback() {
                @Override
                public void getFatigueManageBaseInfo(FatigueManageBaseInfo fatigueManageBaseInfo) {
                    // Marked as done even when the result is null, which then falls back to the
                    // channel query.
                    hasPreLogin = true;
                    FatigueLog.logDebug("FatiguePlatform", "getCertifyInfo info=" + JsonUtil2.toJson(fatigueManageBaseInfo));
                    if (fatigueManageBaseInfo != null) {
                        lookupCertifyInfo(channelId, fatigueManageBaseInfo, callback);
                    } else {
                        lookupChannelCertify(channelId, callback);
                    }
                }
            });
        }
    }

    /**
     * realUser 1 answers (1, message) directly; otherwise realNameAuthCategory 2 answers (0,
     * message), and any other category asks the channel helper.
     */
    private void lookupCertifyInfo(final int channelId, FatigueManageBaseInfo fatigueManageBaseInfo, final IGetCertifyInfoCallback callback) {
        if (fatigueManageBaseInfo.getRealUser() == 1) {
            FatigueLog.logDebug("FatiguePlatform", "lookupCertifyInfo IS_CERTIFY");
            callback.getCertifyInfo(1, "用户已实名");
        } else {
            // The category comes from the field set by the last preLogin, not from the info passed
            // in.
            if (realNameAuthCategory == 2) {
                FatigueLog.logDebug("FatiguePlatform", "lookupCertifyInfo OFFICIAL_CERTIFY");
                callback.getCertifyInfo(0, "用户未实名");
            } else {
                lookupChannelCertify(channelId, callback);
            }
        }
    }

    /**
     * The channel answer is forwarded and also written into the cached info, so a later lookup
     * answers directly when the value is 1.
     */
    private void lookupChannelCertify(int channelId, final IGetCertifyInfoCallback callback) {
        FatigueLog.logDebug("FatiguePlatform", "lookupCertifyInfo CHANNEL_CERTIFY");
        CertifyHelper.queryCertifyInfo(new IGetCertifyInfoCallback() {
            @Override
            public void getCertifyInfo(int isRealUser, String certifyDesc) {
                if (callback != null) {
                    callback.getCertifyInfo(isRealUser, certifyDesc);
                }
                if (baseInfo != null) {
                    baseInfo.setRealUser(isRealUser);
                }
            }
        });
    }

    public void setCertifyIntent(final Context context, final String userId, final int channelId, final String oneToken, final ISetCertifyIntentCallback callback) {
        if (callback == null) {
            FatigueLog.logDebug("FatiguePlatform", "setCertifyIntent callback cannot be null!");
            return;
        }
        FatigueLog.logDebug("FatiguePlatform", "setCertifyIntent userId=" + userId + " channelId=" + channelId + " oneToken=" + (TextUtils.isEmpty(oneToken) ? "" : "******"));
        // Channel 9 goes straight to the channel helper without any preLogin.
        if (channelId == 9) {
            FatigueLog.logDebug("FatiguePlatform", "setCertifyIntent evdavan!");
            CertifyHelper.requestCertifyIntent(channelId, callback);
            return;
        }

        FatigueLog.logDebug("FatiguePlatform", "setCertifyIntent mHasPreLogin=" + hasPreLogin);
        // Same reuse rule as getCertifyInfo: cached info if preLogin has run, otherwise a fresh
        // preLogin with the civic flag cleared.
        if (hasPreLogin && baseInfo != null) {
            FatigueLog.logDebug("FatiguePlatform", "setCertifyIntent info=" + JsonUtil2.toJson(baseInfo));
            launchCertifyDialog(context, baseInfo, userId, oneToken, channelId, callback);
        } else {
            isCivicVerified = false;
            preLogin(context, userId, new IPreLoginCallback() {
                @Override
                public void getFatigueManageBaseInfo(FatigueManageBaseInfo fatigueManageBaseInfo) {
                    hasPreLogin = true;
                    FatigueLog.logDebug("FatiguePlatform", "setCertifyIntent info=" + JsonUtil2.toJson(fatigueManageBaseInfo));
                    if (fatigueManageBaseInfo != null) {
                        launchCertifyDialog(context, fatigueManageBaseInfo, userId, oneToken, channelId, callback);
                    } else {
                        CertifyHelper.requestCertifyIntent(channelId, callback);
                    }
                }
            });
        }
    }

    /**
     * Category 2 opens the RealNameCertifier flow with the stored tips text; any other value
     * delegates to the channel helper.
     */
    private void launchCertifyDialog(Context context, FatigueManageBaseInfo fatigueManageBaseInfo, String userId, String oneToken, final int channelId, final ISetCertifyIntentCallback callback) {
        FatigueLog.logDebug("FatiguePlatform", "launchCertifyDialog realNameAuthCategory=" + realNameAuthCategory);
        if (realNameAuthCategory == 2) {
            FatigueLog.logDebug("FatiguePlatform", "launchCertifyDialog OFFICIAL_CERTIFY");
            RealNameCertifier.startRealNameCertify(
                    context,
                    appVersion,
                    "5.139.0",
                    2,
                    appId,
                    appKey,
                    channelId,
                    userId,
                    oneToken,
                    wmAuthTips,
                    callback,
                    new CertifyResultListener() {
                        @Override
                        public void onCertifyResult(int code, String message, FatigueManageBaseInfo fatigueManageBaseInfo) {
                            FatigueLog.logDebug("FatiguePlatform", "launchCertifyDialog code=" + code + " message=" + message + " info=" + JsonUtil2.toJson(fatigueManageBaseInfo));
                            // On code 0 the verified fields are merged into the cached baseInfo,
                            // not into the info passed in; nothing is merged when baseInfo is
                            // null.
                            if (0 == code && fatigueManageBaseInfo != null && baseInfo != null) {
                                baseInfo.setStatus(0);
                                baseInfo.setRealUser(fatigueManageBaseInfo.getRealUser());
                                baseInfo.setCivicType(fatigueManageBaseInfo.getCivicType());
                                baseInfo.setAge(fatigueManageBaseInfo.getAge());
                                baseInfo.setGender(fatigueManageBaseInfo.getGender());
                                baseInfo.setAccountType(fatigueManageBaseInfo.getAccountType());
                            }
                        }
                    }
            );

        } else {
            FatigueLog.logDebug("FatiguePlatform", "launchCertifyDialog CHANNEL_CERTIFY");
            CertifyHelper.requestCertifyIntent(channelId, callback);
        }
    }

    /**
     * userId and reservedData are only logged, with the token masked; the facade gets the stored
     * credentials and the server id.
     */
    public void openCdkeyCertify(Context activity, String userId, String reservedData, int serverId, IOpenCdkeyCetifyCallback callback) {
        FatigueLog.logDebug("FatiguePlatform", "FatiguePlatform openCdkeyCertify userId=" + userId + " token=" + (TextUtils.isEmpty(reservedData) ? "" : "******") + ", serverId=" + serverId);
        CdKeyFacade.INSTANCE.openCdKeyCertify(activity, appId, serverId, appKey, callback);
    }

    public void setCdkeyCertifyEnabled(boolean enabled) {
        CdKeyFacade.INSTANCE.setEnabled(enabled);
    }

    /**
     * @deprecated 使用setFatigueCheckForSpecialChannels替代
     */
    @Deprecated
    public void reportChannelFatigue(int fatigueStatus, int bannedType, String tipsMessage, String cutoffDesc) {
        // Lets a channel push its own verdict; it rebuilds baseInfo and forwards it like a server
        // result.
        FatigueLog.logDebug("FatiguePlatform", "FatiguePlatform channelFatigue status=" + fatigueStatus + " bannedType=" + bannedType + " breakNotice=" + tipsMessage + " breakNotice=" + cutoffDesc);
        // At least one callback is required; without one, baseInfo is left unchanged.
        if (channelCheckCallback == null && checkCallback == null) {
            FatigueLog.logDebug("FatiguePlatform", "FatiguePlatform channelFatigue callback == null");
            FatigueLog.logDebug("FatiguePlatform", "Please invoke method setFatigueCheckForSpecialChannels.");
            return;
        }

        // The request IP of the previous info is carried into the rebuilt object, or a placeholder
        // when there is none.
        String requestIp = baseInfo != null ? baseInfo.getRequestIp() : "0.0.0.0";
        // Status 1 builds a rejecting default carrying the tips text; any other status, e.g. 0,
        // builds a passing default.
        if (fatigueStatus == 1) {
            baseInfo = FatigueManageBaseInfoApi.INSTANCE.getRejectDefaultFatigueManageBaseInfo(userId, String.valueOf(appId), requestIp, tipsMessage);
        } else {
            baseInfo = FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(userId, String.valueOf(appId), requestIp);
        }
        // Banned type is written to both field pairs always, while reason and break notice are
        // written only when non-empty, leaving the defaults otherwise.
        baseInfo.setBannedType(bannedType);
        baseInfo.setMBannedType(bannedType);
        if (!TextUtils.isEmpty(tipsMessage)) {
            baseInfo.setBannedReason(tipsMessage);
            baseInfo.setMBannedReason(tipsMessage);
        }
        if (!TextUtils.isEmpty(cutoffDesc)) {
            baseInfo.setBreakNotice(cutoffDesc);
            baseInfo.setMBreakNotice(cutoffDesc);
        }

        if (fatigueStatus == 1) {
            FatigueLog.logDebug("FatiguePlatform", "FatiguePlatform channelFatigue forbidGame");
            // The channel callback wins; checkCallback is used only when no channel callback was
            // set.
            if (channelCheckCallback != null) {
                FatigueLog.logDebug("FatiguePlatform", "channelFatigue mChannelIFatigueCheckCallback fobidGame");
                channelCheckCallback.fobidGame(baseInfo);
            } else if (checkCallback != null) {
                FatigueLog.logDebug("FatiguePlatform", "channelFatigue mIFatigueCheckCallback fobidGame");
                checkCallback.fobidGame(baseInfo);
            }

            // The forbid is recorded only after a roleLogin has supplied a context.
            if (context != null) {
                BanRecorder.INSTANCE.recordForbidGame(context, userId, serverId, roleId, baseInfo.getBannedType(), baseInfo.getBannedReason(), baseInfo.getRealUser(), baseInfo.getAccountType());
            } else {
                FatigueLog.logDebug("FatiguePlatform", "FatiguePlatform channelFatigue forbidGame mContext null.");
            }

        } else {
            FatigueLog.logDebug("FatiguePlatform", "FatiguePlatform channelFatigue continueGame");
            if (channelCheckCallback != null) {
                FatigueLog.logDebug("FatiguePlatform", "channelFatigue mChannelIFatigueCheckCallback continueGame");
                channelCheckCallback.continueGame(baseInfo);
            } else if (checkCallback != null) {
                FatigueLog.logDebug("FatiguePlatform", "channelFatigue mIFatigueCheckCallback continueGame");
                checkCallback.continueGame(baseInfo);
            }
        }
    }

    /**
     * 设置渠道内防沉迷回调
     */
    public void setChannelCheckCallback(IFatigueCheckCallback callback) {
        // A null callback is ignored, so it cannot be cleared once set.
        if (callback != null) {
            channelCheckCallback = callback;
        }
    }
}
