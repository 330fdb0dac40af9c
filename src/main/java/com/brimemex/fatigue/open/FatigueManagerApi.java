/*
 * Public entry point of the anti-addiction SDK, forwarding each call to one shared
 * FatiguePlatform. Every method except getFatigueManageBaseInfo wraps its work in a Runnable
 * posted to a Handler on the main looper, so that work reaches the platform on the main thread, in
 * the order it was posted, after the calling method has already returned. Results come back
 * through the callback objects passed in, not through return values. Because init is queued like
 * everything else, a call posted after it from the same thread still reaches the platform only
 * after init has run.
 */
package com.brimemex.fatigue.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.certify.open.IGetCertifyInfoCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.platform.FatiguePlatform;
import com.brimemex.fatigue.util.FatigueLog;

/**
 * 所有调用都投递到主线程的Handler上串行执行
 */
public enum FatigueManagerApi {
    INSTANCE;

    /**
     * Created with the enum constant and shared by every call, so its state carries over between
     * init, login, logout and clear calls.
     */
    private FatiguePlatform mFatiguePlatform = new FatiguePlatform();
    /**
     * Bound to the main looper whatever the calling thread is, so a request from a background
     * thread is handed over to the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 初始化
     *
     * @param context    Activity或Application的context
     * @param userId     用户ID
     * @param appId      AppID
     * @param appKey     AppKey
     * @param appVersion 版本
     */
    public void init(final Context context,
                     final String userId,
                     final int appId,
                     final String appKey,
                     final int appVersion,
                     final IFatigueCheckCallback iFatigueCheckCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // This overload always passes false for enableAsyncRequest.
                mFatiguePlatform.init(context, userId, appId, appKey, appVersion, false, iFatigueCheckCallback);
            }
        });
    }

    /**
     * 同上
     *
     * @param enableAsyncRequest 是否支持异步请求
     */
    public void init(final Context context,
                     final String userId,
                     final int appId,
                     final String appKey,
                     final int appVersion,
                     final boolean enableAsyncRequest,
                     final IFatigueCheckCallback iFatigueCheckCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.init(context, userId, appId, appKey, appVersion, enableAsyncRequest, iFatigueCheckCallback);
            }
        });
    }

    /**
     * 预登录接口调用
     *
     * @param context  Activity或Application的context
     * @param userId   用户ID
     * @param callback 预登录的回调接口
     */
    public void beforeRoleLogin(final Context context,
                                final String userId,
                                final IPreLoginCallback callback) {
        // preLogin receives only the user ID; the callback reports the outcome once this Runnable
        // has run on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.preLogin(context, userId, callback);
            }
        });
    }

    /**
     * 获取FatigueManageBaseInfo
     */
    public FatigueManageBaseInfo getFatigueManageBaseInfo() {
        // Runs directly on the calling thread without going through mHandler, so it can return the
        // platform's value from before an init, login or clear call that is still waiting in the
        // queue.
        return mFatiguePlatform.getFatigueManageBaseInfo();
    }

    /**
     * 执行防沉迷检测
     *
     * @param context  Activity或Application的context
     * @param userId   用户ID
     * @param appId    AppID
     * @param roleId   角色ID
     * @param callback 回调接口
     */
    public void afterRoleLogin(final Context context,
                               final String userId,
                               final int appId,
                               final String roleId,
                               final IRoleCheckCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posting order matters here: an afterRoleLogin posted after init from the same
                // thread runs after init's Runnable, since the handler processes posted messages
                // first in, first out.
                mFatiguePlatform.roleLogin(context, userId, appId, roleId, callback);
            }
        });
    }

    /**
     * 通知SDK角色处于登出的状态
     */
    public void afterRoleLogout() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.roleLogout();
            }
        });

    }

    /**
     * 清除登录信息缓存
     */
    public void clearFatigueManageBaseInfo() {
        // Logged twice, once on the caller's thread and once when the Runnable runs, so the gap
        // between the two entries shows how long the request waited in the queue.
        FatigueLog.logDebug("FatiguePlatform", "FatigueManagerApi clearFatigueManageBaseInfo");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FatigueLog.logDebug("FatiguePlatform", "FatigueManagerApi clearFatigueManageBaseInfo handler");
                mFatiguePlatform.clearFatigueManageBaseInfo();
            }
        });
    }

    /**
     * 查询实名认证信息
     *
     * @param context   Activity或Application的context
     * @param userId    用户ID
     * @param channelId 渠道ID
     * @param callback  回调接口
     */
    public void getCertifyInfo(final Context context,
                               final String userId,
                               final int channelId,
                               final IGetCertifyInfoCallback callback) {
        FatigueLog.logDebug("FatiguePlatform", "FatigueManagerApi getCertifyInfo userId=" + userId + " channelId=" + channelId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FatigueLog.logDebug("FatiguePlatform", "FatigueManagerApi getCertifyInfo");
                mFatiguePlatform.getCertifyInfo(context, userId, channelId, callback);
            }
        });
    }

    /**
     * 设置实名认证信息
     *
     * @param context   Activity或Application的context
     * @param userId    用户ID
     * @param channelId 渠道ID
     * @param roleId    角色ID
     * @param callback  回调接口
     */
    public void setCertifyIntent(final Context context,
                                 final String userId,
                                 final int channelId,
                                 final String roleId,
                                 final ISetCertifyIntentCallback callback) {
        FatigueLog.logDebug("FatiguePlatform", "FatigueManagerApi setCertifyIntent userId=" + userId + " channelId=" + channelId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FatigueLog.logDebug("FatiguePlatform", "FatigueManagerApi setCertifyIntent handler");
                mFatiguePlatform.setCertifyIntent(context, userId, channelId, roleId, callback);
            }
        });

    }

    /**
     * 点卡激活
     *
     * @param context  Activity或Application的context
     * @param userId   用户ID
     * @param cdKey    点卡号
     * @param channel  渠道
     * @param callback 回调
     */
    public void openCdkeyCertify(final Context context,
                                 final String userId,
                                 final String cdKey,
                                 final int channel,
                                 final IOpenCdkeyCetifyCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // No checks on cdKey happen here; empty or null values go straight to the
                // platform.
                mFatiguePlatform.openCdkeyCertify(context, userId, cdKey, channel, callback);
            }
        });
    }


    /**
     * 控制点卡激活提示语
     *
     * @param enabled true-显示点卡激活成功后的结果 false-不显示
     */
    public void setShowActivationResultToast(final boolean enabled) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Queued like the cdkey requests, so an openCdkeyCertify posted earlier runs
                // before this setting is applied.
                mFatiguePlatform.setCdkeyCertifyEnabled(enabled);
            }
        });
    }

    /**
     * 渠道防沉迷上报接口
     */
    @Deprecated
    void channelFatigue(final int status, final int bannedType, final String bannedMsg, final String breakMsg) {
        // Package-private, so only classes in this package can report channel state this way; the
        // arguments are logged on the caller's thread before the post.
        FatigueLog.logDebug("FatiguePlatform",
                "FatigueManagerApi channelFatigue status=" + status + " bannedType=" + bannedType + " breakNotice=" + bannedMsg + " breakNotice=" + breakMsg);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FatigueLog.logDebug("FatiguePlatform", "FatigueManagerApi channelFatigue run");
                mFatiguePlatform.reportChannelFatigue(status, bannedType, bannedMsg, breakMsg);
            }
        });
    }

    /**
     * 绑定生命周期
     */
    public void onStart() {
        // onStart and onStop only forward to the platform; because they are queued, each runs
        // after any request already waiting, not at the moment the lifecycle method is called.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.onStart();
            }
        });
    }

    /**
     * 绑定生命周期
     */
    public void onStop() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.onStop();
            }
        });
    }

    /**
     * 设置针对特定渠道的检查回调
     */
    public void setFatigueCheckForSpecialChannels(final IFatigueCheckCallback iFatigueCheckCallback) {
        FatigueLog.logDebug("FatiguePlatform", "setFatigueCheckForSpecialChannels iFatigueCheckCallback");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Applied on the main thread like init, so whichever of this call and init is
                // posted later is also processed later.
                mFatiguePlatform.setChannelCheckCallback(iFatigueCheckCallback);
            }
        });
    }

}
