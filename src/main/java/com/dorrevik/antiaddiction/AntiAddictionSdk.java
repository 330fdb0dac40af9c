/*
 * Entry point that checks the caller's identifiers, builds an instance whose construction sets up
 * resources, the API layer and a BusinessContext, and then starts a login check. The login result
 * reaches the caller on the main thread, and only at that moment is the new instance published
 * through getInstance. After that, checkPay, reportPay and cpCommitRealName forward to the
 * BusinessContext, or report code 199 at once if it is absent, and logout drops it. The identity
 * strings, plugin context, inflater and HTTP executor are static, and setPluginContext must come
 * before init for internalInit to use that context.
 */
package com.dorrevik.antiaddiction;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;

import com.dorrevik.antiaddiction.data.InitTO;
import com.dorrevik.antiaddiction.net.ApiHelper;
import com.dorrevik.antiaddiction.net.IHttpExecutor;
import com.dorrevik.antiaddiction.state.BusinessContext;
import com.dorrevik.antiaddiction.util.HttpHelper;
import com.dorrevik.antiaddiction.util.LogUtil;
import com.dorrevik.antiaddiction.util.Resource;

/**
 * 防沉迷包入口
 */
public class AntiAddictionSdk {

    public static final int VERSION_CODE = 1210;
    /**
     * Published instance: null until a posted login callback promotes one, and logout does not
     * clear it.
     */
    private static AntiAddictionSdk sInstance;
    /**
     * Instance under construction: replaced by each init call and cleared when a posted callback
     * promotes it.
     */
    private static AntiAddictionSdk tmpInstance;
    private OnTickListener onTickListener;
    /**
     * These are static, so the constructor's this-assignments overwrite them for every instance,
     * and the static getters return whatever the most recently constructed instance stored.
     */
    private static String appId, channelId, sourceUid, userType, channelName, businessId;
    private static LayoutInflater sInflater;
    private static Context pluginContext;
    private Activity activity;
    private RealNameInfo realNameInfo;
    private BusinessContext businessContext;
    private CheckLoginCallback checkLoginCallback;

    /** 初始化
     * @param activity              activity
     * @param businessId            游戏上报防沉迷后台的标识
     * @param appId                 cp的appId
     * @param channelId             渠道的id
     * @param channelName           渠道名称
     * @param sourceUid             用户的唯一标识
     * @param userType              用户类型
     * @param listener              Callback listener
     */
    public static void init(Activity activity, String businessId, String appId, String channelId,
                            String channelName, String sourceUid, String userType, RealNameInfo realNameInfo,
                            final CheckLoginCallback listener) {
        // With no listener there is no way to report errors, so init only logs and returns.
        if (listener == null) {
            Log.e("aaSdk", "CheckLoginCallback cannot be null");
            return;
        }
        // Any required value that is null or empty ends init with code 198, reported
        // synchronously, and no instance is created.
        if (TextUtils.isEmpty(businessId)) {
            listener.callback(198, "businessId不能为空");
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            listener.callback(198, "appId不能为空");
            return;
        }
        if (TextUtils.isEmpty(sourceUid)) {
            listener.callback(198, "uid不能为空");
            return;
        }
        if (TextUtils.isEmpty(channelId)) {
            // A missing channel id becomes "0" instead of failing.
            channelId = "0";
        }
        // The constructor already starts the login check, so the wrapped callback may fire before
        // this assignment finishes; posting to the main looper delays promotion until after
        // tmpInstance is set, as long as init runs on the main thread.
        tmpInstance = new AntiAddictionSdk(activity, businessId, appId, channelId, channelName, sourceUid, userType, realNameInfo, new CheckLoginCallback() {

            @Override
            public void callback(final int result, final String msg) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Trace with init A and then init B: tmpInstance holds B, so A's callback
                        // promotes B and clears tmpInstance, and B's callback finds null and only
                        // forwards its result. Promotion happens whatever the result code is.
                        if (tmpInstance != null) {    // 确保只有最后一次才赋值成功
                            sInstance = tmpInstance;
                            tmpInstance = null;       // 赋值成功后清理tmpInstance
                        }
                        listener.callback(result, msg);
                    }
                });
            }
        });
    }

    private AntiAddictionSdk(Activity activity, String businessId, String appId, String channelId,
                             String channelName, String sourceUid, String userType, RealNameInfo realNameInfo,
                             CheckLoginCallback checkLoginCallback) {
        this.appId = appId;
        this.channelId = channelId;
        this.businessId = businessId;
        this.channelName = channelName;
        this.sourceUid = sourceUid;
        this.userType = userType;
        this.activity = activity;
        this.checkLoginCallback = checkLoginCallback;
        this.realNameInfo = realNameInfo;
        LogUtil.checkDebug(activity);
        internalInit();
    }

    /**
     * Resource and ApiHelper are set up with the chosen context before BusinessContext is built
     * and checkLogin runs; the login outcome reaches checkLoginCallback.
     */
    private void internalInit() {
        Resource.init(getContext());
        ApiHelper.init(getContext());
        businessContext = BusinessContext.init(activity, checkLoginCallback);
        businessContext.checkLogin(realNameInfo);
    }

    private boolean notInit(String method) {
        // This is null until internalInit creates it, and null again after logout.
        if (businessContext == null) {
            Log.e("daa", method + ":sdk未初始化、已注销或数据异常");
            return true;
        }
        return false;
    }

    /**
     * 单笔交易前检查额度
     *
     * @param activity           activity
     * @param amount             本次支付的价格
     * @param checkPayCallback CheckPayCallback callback
     */
    public void checkPay(Activity activity, float amount, final CheckPayCallback checkPayCallback) {
        if (notInit("checkPay")) {
            // This failure is reported synchronously on the calling thread, unlike the login
            // result of init, which is posted to the main thread.
            checkPayCallback.callback(199, "sdk未初始化、已注销或数据异常");
            return;
        }
        businessContext.checkPay(activity, amount, checkPayCallback);
    }

    /**
     * 支付成功后向防沉迷上报交易金额
     *
     * @param activity           activity
     * @param amount             本次支付的价格
     * @param callback CommitCallback callback
     */
    public void reportPay(Activity activity, float amount, final CommitCallback callback) {
        if (notInit("reportPay")) {
            callback.callback(199, "sdk未初始化、已注销或数据异常");
            return;
        }
        businessContext.reportPay(activity, amount, callback);
    }

    @Deprecated
    public void commitRealName(final Activity activity, RealNameInfo realNameInfo, final CommitCallback callback) {
        // Behaves exactly like cpCommitRealName, which it calls directly.
        cpCommitRealName(activity, realNameInfo, callback);
    }

    /**
     * 提交实名信息到防沉迷服务中心
     *
     * @param activity
     * @param realNameInfo
     * @param callback
     */
    public void cpCommitRealName(final Activity activity, RealNameInfo realNameInfo, final CommitCallback callback) {
        if (notInit("cpCommitRealName")) {
            callback.callback(199, "sdk未初始化、已注销或数据异常");
            return;
        }
        businessContext.cpCommitRealName(activity, realNameInfo, callback);
    }

    public void logout() {
        if (notInit("logout")) {
            return;
        }
        businessContext.logout();
        // Once this is cleared, every later call on this instance takes the notInit path and
        // reports 199, while getInstance still returns this instance.
        businessContext = null;
    }

    public static void setHttpExecutor(IHttpExecutor executor) {
        HttpHelper.getInstance().setHttpExecutor(executor);
    }


    private Context getContext() {
        // A plugin context, when one is set, wins over the activity for Resource and ApiHelper
        // setup.
        return pluginContext != null ? pluginContext : activity;
    }

    public static void setPluginContext(Context pluginContext) {
        AntiAddictionSdk.pluginContext = pluginContext;
    }

    public static void setLayoutInflater(LayoutInflater sInflater) {
        AntiAddictionSdk.sInflater = sInflater;
    }

    public void setOnTickListener(OnTickListener onTickListener) {
        this.onTickListener = onTickListener;
    }

    /**
     * 获取用户的实名认证状态
     * @return 未初始化或无数据时返回0
     */
    public int getIdentityStatus() {
        // A result of 0 cannot be told apart from an uninitialized or logged-out instance, a
        // missing InitTO, or a real status of 0.
        if (notInit("getIdentityStatus")) {
            return 0;
        }
        InitTO initTO = businessContext.getInitTO();
        if (initTO == null) {
            return 0;
        }
        return initTO.getIdentityStatus();
    }

    public static String getAppId() {
        return appId;
    }

    public static String getBusinessId() {
        return businessId;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getChannelName() {
        return channelName;
    }

    public static AntiAddictionSdk getInstance() {
        return sInstance;
    }

    public static LayoutInflater getLayoutInflater() {
        return sInflater;
    }

    public static Context getPluginContext() {
        return pluginContext;
    }

    public static String getSourceUid() {
        return sourceUid;
    }

    public static String getUserType() {
        return userType;
    }

    public OnTickListener getOnTickListener() {
        return onTickListener;
    }
}
