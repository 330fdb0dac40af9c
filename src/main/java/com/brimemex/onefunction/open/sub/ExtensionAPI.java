/*
 * Acts as a single entry point that stores the app credentials given to init and forwards
 * extension features to separate modules: user terms, activation codes, redeem codes, role lists,
 * QR scanning, IP lookup and the album SDK. init must run first, because the activation-code,
 * toast and IP methods return silently while mInit is false. setGameUserInfo supplies the uid,
 * token, role and server used by the redeem and activation requests. Most request methods check
 * login through OneUtil, report a -1001 or false failure straight to the caller if it fails, and
 * otherwise post the module call to the main thread, relaying its result to a callback that may be
 * null.
 */
package com.brimemex.onefunction.open.sub;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brimemex.fatigue.album.AlbumSdk;
import com.brimemex.fatigue.cdkey.CdKeyFacade;
import com.brimemex.fatigue.cdkey.net.bean.UserActiveQualification;
import com.brimemex.fatigue.cdkey.open.IExchangeActCodeCallback;
import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.cdkey.open.IPreQueryActCodeCallback;
import com.brimemex.fatigue.cdkey.open.IQueryActCodeCallback;
import com.brimemex.fatigue.extension.IpInfoQuery;
import com.brimemex.fatigue.extension.net.bean.UserIpInfo;
import com.brimemex.fatigue.extension.open.IGetUserIpCallback;
import com.brimemex.fatigue.qrcode.ScanLauncher;
import com.brimemex.fatigue.qrcode.open.IScanLoginCallback;
import com.brimemex.fatigue.qrcode.open.IScanResultCallback;
import com.brimemex.fatigue.redeem.RedeemApi;
import com.brimemex.fatigue.redeem.UserRoleInfoCache;
import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;
import com.brimemex.fatigue.redeem.open.IGetUserRoleInfoCallback;
import com.brimemex.fatigue.redeem.open.IVerifyRedeemCallback;
import com.brimemex.fatigue.util.OneUtil;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.bean.UserTermConfig;
import com.brimemex.onefunction.open.callback.IExtensionCallback;
import com.brimemex.onefunction.open.callback.ISDKLogout;
import com.brimemex.userterm.UserTermApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide singleton holding the credentials and game user shared by every forwarded request.
 */
public class ExtensionAPI {
    /**
     * Holder idiom: the JVM creates the instance only when getInstance first touches this class,
     * and class initialization makes that creation thread-safe without locking.
     */
    private static class SingletonHolder {
        public static final ExtensionAPI instance = new ExtensionAPI();
    }

    public static ExtensionAPI getInstance() {
        return ExtensionAPI.SingletonHolder.instance;
    }

    /**
     * Set to true by init and never reset here; the activation-code methods,
     * setShowActivationResultToast and getIpInfo return without a callback while it is false.
     */
    private boolean mInit;

    /**
     * App id from init, sent with each activation-code and IP request when the posted runnable
     * runs.
     */
    private int mAppId;

    /**
     * App key from init, sent alongside mAppId in the posted requests.
     */
    private String mAppKey;

    /**
     * Channel id from init; it is only passed to module inits and not read again in this class.
     */
    private int mChannelId;

    /**
     * Last value given to setGameUserInfo and possibly null; activation-code calls fall back to
     * server id 0 when it is null, and verifyRedeemCode refuses to run.
     */
    private GameUserInfo mGameUserInfo;

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread the caller is
     * on.
     */
    private Handler mMainHandler;

    /**
     * Runs once, through the holder; the handler gets an explicit main looper, so construction
     * works off the main thread too.
     */
    private ExtensionAPI() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Records the credentials, then initialises the modules that need them; a later init call
     * overwrites the stored values and runs every module init again.
     */
    public void init(Context applicationContext, int appId, String appKey, int channelId) {
        // Set before any module init, so the flag stays true even if one of the unguarded init
        // calls below throws.
        mInit = true;

        mAppId = appId;
        mAppKey = appKey;
        mChannelId = channelId;

        // The extension requests take their URLs from the fatigue domains, also without a fatigue config.
        com.brimemex.fatigue.net.FatigueDomains.initFatigueDomain(applicationContext);
        UserTermApi.INSTANCE.init(applicationContext, mAppId, mAppKey, mChannelId);
        RedeemApi.getInstance().init(mAppId, mAppKey, mChannelId);
        UserRoleInfoCache.getInstance().setAppCredentials(mAppId, mAppKey);
        com.brimemex.fatigue.qrcode.ScanLauncher.getInstance().setConfig(mAppId, mAppKey);

        // Only the album init is guarded; its failure is printed and swallowed, leaving the other
        // modules already set up.
        try {
            AlbumSdk.getInstance().init(applicationContext, appId, appKey, channelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the start event to AlbumSdk; any exception is printed and swallowed so the caller
     * carries on.
     */
    public void onStart() {
        try {
            AlbumSdk.getInstance().onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the stop event to AlbumSdk, with the same swallow-and-print handling as onStart.
     */
    public void onStop() {
        try {
            AlbumSdk.getInstance().onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the reference as given. A null value clears the stored user, but AlbumSdk is not
     * called in that case, so it keeps whatever user it was last given.
     */
    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        mGameUserInfo = gameUserInfo;
        if (mGameUserInfo != null) {
            try {
                AlbumSdk.getInstance().setUserInfo(mGameUserInfo.uid, mGameUserInfo.serverId,
                        mGameUserInfo.roleId, mGameUserInfo.token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Direct pass-through to the user-term module; it checks neither init nor login.
     */
    public void openUserTerm(Activity activity, UserTermConfig config) {
        UserTermApi.INSTANCE.openUserTerm(activity, config);
    }

    /**
     * Still forwards to the user-term module despite the deprecation mark.
     */
    @Deprecated
    public void agreeUserTerm() {
        UserTermApi.INSTANCE.agreeUserTerm();
    }

    public void openComplianceOnWebView(Activity activity) {
        UserTermApi.INSTANCE.openComplianceOnWebView(activity);
    }

    /**
     * Guard order is init, then login. A missing init returns with no callback. A missing login
     * calls cdkeyFail(-1001, ...) synchronously on the caller's thread. Otherwise certification
     * runs later on the main thread.
     */
    public void openCdkeyCertify(final Activity activity, final IExtensionCallback.IOpenCdkeyCetifyCallback callback) {
        FatigueLog.logDebug("ExtensionAPI openCdkeyCertify mGameUserInfo is null? " + (mGameUserInfo == null));
        if (!mInit) {
            FatigueLog.logError("openCdkeyCertify SDK not init!");
            return;
        }
        if (!OneUtil.oneHasLogin()) {
            FatigueLog.logError("FatiguePlatform", "openCdkeyCertify not login");
            if (callback != null) {
                FatigueLog.logError("FatiguePlatform", "openCdkeyCertify not login");
                callback.cdkeyFail(-1001, "激活过程已取消，未登录。");
            }
            return;
        }
        // mGameUserInfo is read inside the runnable, so a setGameUserInfo call made before the
        // post runs changes the server id that is sent.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Server id is mGameUserInfo.serverId, or 0 when no game user was set; for
                // example, calling before setGameUserInfo sends 0.
                CdKeyFacade.INSTANCE.openCdKeyCertify(activity, mAppId,
                        mGameUserInfo != null ? mGameUserInfo.serverId : 0,
                        mAppKey, new IOpenCdkeyCetifyCallback() {
                            @Override
                            public void cdkeyPass(int resultCode, String resultMessage) {
                                if (callback != null) {
                                    callback.cdkeyPass(resultCode, resultMessage);
                                }
                            }

                            @Override
                            public void cdkeyFail(int resultCode, String resultMessage) {
                                if (callback != null) {
                                    callback.cdkeyFail(resultCode, resultMessage);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Uses the pre-query endpoint, which answers with a UserActiveQualification object rather than
     * the need-code flag that queryActCode returns; the guards match openCdkeyCertify.
     */
    public void queryUserActiveQualification(final Context context, final IExtensionCallback.IQueryUserActiveQualificationCallback callback) {
        FatigueLog.logDebug("ExtensionAPI queryUserActiveQualification mGameUserInfo is null? " + (mGameUserInfo == null));
        if (!mInit) {
            FatigueLog.logError("queryUserActiveQualification SDK not init!");
            return;
        }
        if (!OneUtil.oneHasLogin()) {
            FatigueLog.logError("FatiguePlatform", "queryUserActiveQualification not login");
            if (callback != null) {
                FatigueLog.logError("FatiguePlatform", "queryUserActiveQualification not login");
                callback.onQueryFail(-1001, "激活过程已取消，未登录。");
            }
            return;
        }
        // Posted to the main thread like the other activation-code calls; both results are logged
        // before they are relayed.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                CdKeyFacade.INSTANCE.preQueryActCode(context, mAppId, mAppKey,
                        mGameUserInfo != null ? mGameUserInfo.serverId : 0,
                        new IPreQueryActCodeCallback() {
                            @Override
                            public void onQuerySuccess(UserActiveQualification qualification) {
                                FatigueLog.logDebug("FatiguePlatform", "ExtensionAPI queryUserActiveQualification preQueryCdkey=" + qualification);
                                if (callback != null) {
                                    callback.onQuerySuccess(qualification);
                                }
                            }

                            @Override
                            public void onQueryFail(int errorCode, String errorMsg) {
                                FatigueLog.logDebug("FatiguePlatform", "ExtensionAPI queryUserActiveQualification message=" + errorMsg + ", code=" + errorCode);
                                if (callback != null) {
                                    callback.onQueryFail(errorCode, errorMsg);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Makes the same CdKeyFacade.queryActCode request as queryActCode and relays the same three
     * values; only the log text differs.
     */
    public void activateDevice(final Context context, final IExtensionCallback.IQueryActCodeCallback callback) {
        FatigueLog.logDebug("ExtensionAPI activateDevice mGameUserInfo is null? " + (mGameUserInfo == null));
        if (!mInit) {
            FatigueLog.logError("activateDevice SDK not init!");
            return;
        }
        if (!OneUtil.oneHasLogin()) {
            FatigueLog.logError("FatiguePlatform", "activateDevice not login");
            if (callback != null) {
                FatigueLog.logError("FatiguePlatform", "activateDevice not login");
                callback.onQueryFail(-1001, "激活过程已取消，未登录。");
            }
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // needActCode, defaultActCode and actCodePrompt are passed through unchanged, so
                // the caller decides whether to prompt for a code.
                CdKeyFacade.INSTANCE.queryActCode(context, mAppId, mAppKey,
                        mGameUserInfo != null ? mGameUserInfo.serverId : 0,
                        new IQueryActCodeCallback() {
                            @Override
                            public void onQuerySuccess(boolean needActCode, int defaultActCode, String actCodePrompt) {
                                FatigueLog.logDebug("FatiguePlatform", "ExtensionAPI activateDevice onQuerySuccess needActCode=" + needActCode + ", actCodePrompt=" + actCodePrompt + ", code=" + defaultActCode);
                                if (callback != null) {
                                    callback.onQuerySuccess(needActCode, defaultActCode, actCodePrompt);
                                }
                            }

                            @Override
                            public void onQueryFail(int errorCode, String errorMsg) {
                                FatigueLog.logDebug("FatiguePlatform", "ExtensionAPI activateDevice onQueryFail message=" + errorMsg + ", code=" + errorCode);
                                if (callback != null) {
                                    callback.onQueryFail(errorCode, errorMsg);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Asks whether this user and server need an activation code. The not-init case returns with no
     * callback, and not logged in reports -1001 through onQueryFail.
     */
    public void queryActCode(final Context context, final IExtensionCallback.IQueryActCodeCallback callback) {
        FatigueLog.logDebug("ExtensionAPI queryActCode mGameUserInfo is null? " + (mGameUserInfo == null));
        if (!mInit) {
            FatigueLog.logError("SDK not init!");
            return;
        }
        if (!OneUtil.oneHasLogin()) {
            FatigueLog.logError("FatiguePlatform", "queryActCode not login");
            if (callback != null) {
                FatigueLog.logError("FatiguePlatform", "queryActCode not login");
                callback.onQueryFail(-1001, "激活过程已取消，未登录。");
            }
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                CdKeyFacade.INSTANCE.queryActCode(context, mAppId, mAppKey,
                        mGameUserInfo != null ? mGameUserInfo.serverId : 0,
                        new IQueryActCodeCallback() {
                            @Override
                            public void onQuerySuccess(boolean needActCode, int defaultActCode, String actCodePrompt) {
                                FatigueLog.logDebug("FatiguePlatform", "ExtensionAPI onQuerySuccess needActCode=" + needActCode
                                        + ", actCodePrompt=" + actCodePrompt + ", code=" + defaultActCode);
                                if (callback != null) {
                                    callback.onQuerySuccess(needActCode, defaultActCode, actCodePrompt);
                                }
                            }

                            @Override
                            public void onQueryFail(int errorCode, String errorMsg) {
                                FatigueLog.logDebug("FatiguePlatform", "ExtensionAPI onQueryFail message=" + errorMsg
                                        + ", code=" + errorCode);
                                if (callback != null) {
                                    callback.onQueryFail(errorCode, errorMsg);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Submits the code given by the caller unchanged; the code is written to the debug log before
     * the init check.
     */
    public void exchangeActCode(final Context context, final String actCode, final IExtensionCallback.IExchangeActCodeCallback callback) {
        FatigueLog.logDebug("ExtensionAPI exchangeActCode mGameUserInfo is null? " + (mGameUserInfo == null));
        FatigueLog.logDebug("ExtensionAPI exchangeActCode actCode=" + actCode);
        if (!mInit) {
            FatigueLog.logError("SDK not init!");
            return;
        }
        if (!OneUtil.oneHasLogin()) {
            FatigueLog.logError("FatiguePlatform", "exchangeActCode not login");
            if (callback != null) {
                FatigueLog.logError("FatiguePlatform", "exchangeActCode not login");
                callback.onExchangeFail(-1001, "激活过程已取消，未登录。");
            }
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The exchange uses the same app id, key and server id fallback as the query
                // calls, with the caller's code appended.
                CdKeyFacade.INSTANCE.exchangeActCode(context, mAppId, mAppKey,
                        mGameUserInfo != null ? mGameUserInfo.serverId : 0, actCode,
                        new IExchangeActCodeCallback() {
                            @Override
                            public void onExchangeSuccess() {
                                FatigueLog.logDebug("FatiguePlatform", "ExtensionAPI onExchangeSuccess");
                                if (callback != null) {
                                    callback.onExchangeSuccess();
                                }
                            }

                            @Override
                            public void onExchangeFail(int errorCode, String errorMsg) {
                                FatigueLog.logDebug("FatiguePlatform", "ExtensionAPI onExchangeFail message=" + errorMsg
                                        + ", code=" + errorCode);
                                if (callback != null) {
                                    callback.onExchangeFail(errorCode, errorMsg);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Convenience form that sends no extra parameters by passing null params.
     */
    public void verifyRedeemCode(final Context context, final String redeemCode, final IExtensionCallback.IVerifyRedeemCallback callback) {
        verifyRedeemCode(context, redeemCode, null, callback);
    }

    /**
     * Gated on mGameUserInfo instead of mInit: with no game user it logs and returns without
     * calling back. A missing login reports verifyRedeem(false, ...) synchronously.
     */
    public void verifyRedeemCode(final Context context, final String redeemCode, final HashMap<String, String> params, final IExtensionCallback.IVerifyRedeemCallback callback) {
        FatigueLog.logDebug("ExtensionAPI verifyRedeemCode");
        if (mGameUserInfo == null) {
            FatigueLog.logError("FatiguePlatform", "Please invoke OneFunctionSDK.setGameUserInfo before verifyRedeemCode!!!");
            return;
        }
        if (!OneUtil.oneHasLogin()) {
            FatigueLog.logError("FatiguePlatform", "verifyRedeemCode not login");
            if (callback != null) {
                FatigueLog.logError("FatiguePlatform", "verifyRedeemCode not login");
                callback.verifyRedeem(false, "未登录");
            }
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Sends uid, token, role, level, vip and server from mGameUserInfo as they stand
                // when the runnable runs, plus the code and optional params.
                RedeemApi.getInstance().verifyRedeemCode(context,
                        mGameUserInfo.uid, mGameUserInfo.token, mGameUserInfo.roleId, mGameUserInfo.lv, mGameUserInfo.vip, mGameUserInfo.serverId,
                        redeemCode, params, new IVerifyRedeemCallback() {
                            @Override
                            public void verifyRedeem(boolean success, String message) {
                                if (callback != null) {
                                    callback.verifyRedeem(success, message);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Kept for compatibility; it only logs and changes no state.
     */
    @Deprecated
    public void disableDataCollect(Context context) {
        FatigueLog.logError("FatiguePlatform", "ExtensionAPI disableDataCollect");
    }

    /**
     * Kept for compatibility; it only logs and changes no state.
     */
    @Deprecated
    public void enableDataCollect(Context context) {
        FatigueLog.logDebug("FatiguePlatform", "ExtensionAPI enableDataCollect");
    }

    /**
     * Requires init; it then passes the flag straight to CdKeyFacade.setEnabled, which runs on the
     * caller's thread and is not posted.
     */
    public void setShowActivationResultToast(boolean enabled) {
        FatigueLog.logDebug("ExtensionAPI setShowActivationResultToast");
        if (!mInit) {
            FatigueLog.logError("SDK not init!");
            return;
        }
        CdKeyFacade.INSTANCE.setEnabled(enabled);
    }

    /**
     * Passes serverId -1 to the three-argument overload.
     */
    public void getUserRoleInfoList(Context context, IExtensionCallback.IGetUserRoleInfoCallback callback) {
        getUserRoleInfoList(context, -1, callback);
    }

    /**
     * Needs login but not init. It takes the user id and token from OneUtil rather than
     * mGameUserInfo and calls the cache on the caller's thread without posting.
     */
    public void getUserRoleInfoList(final Context context, final int serverId, final IExtensionCallback.IGetUserRoleInfoCallback callback) {
        FatigueLog.logDebug("ExtensionAPI getUserRoleInfoList");
        if (!OneUtil.oneHasLogin()) {
            FatigueLog.logError("FatiguePlatform", "getUserRoleInfoList not login");
            if (callback != null) {
                FatigueLog.logError("FatiguePlatform", "getUserRoleInfoList not login");
                // The failure carries an empty, non-null list, so callers can iterate the data
                // without a null check.
                callback.onGetUserRoleInfo(-1001, "未登录", new ArrayList<UserRoleInfoResult.UserRoleInfoBean>());
            }
            return;
        }
        String userId = OneUtil.getUserId();
        String token = OneUtil.getToken();
        FatigueLog.logDebug("FatiguePlatform", "ExtensionAPI getUserRoleInfoList userId=" + userId);
        FatigueLog.logDebug("FatiguePlatform", "ExtensionAPI getUserRoleInfoList serverId=" + serverId);
        // The result code, message and list from the cache are relayed without change.
        UserRoleInfoCache.getInstance().fetchUserRoleInfoList(context, userId, token, serverId, new IGetUserRoleInfoCallback() {
            @Override
            public void onGetUserRoleInfo(int code, String message, List<UserRoleInfoResult.UserRoleInfoBean> data) {
                if (callback != null) {
                    callback.onGetUserRoleInfo(code, message, data);
                }
            }
        });
    }

    /**
     * Checks login but not init; when not logged in it reports false synchronously, and otherwise
     * it starts the login scan on the main thread.
     */
    public void launchPCScanLogin(final Activity activity, final IExtensionCallback.IScanLoginCallback callback) {
        FatigueLog.logDebug("ExtensionAPI launchPCScanLogin");
        if (!OneUtil.oneHasLogin()) {
            FatigueLog.logError("FatiguePlatform", "launchPCScanLogin not login");
            if (callback != null) {
                FatigueLog.logError("FatiguePlatform", "launchPCScanLogin not login");
                callback.iScanLoginCallback(false);
            }
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ScanLauncher.getInstance().startLoginScan(activity, new IScanLoginCallback() {
                    @Override
                    public void iScanLoginCallback(boolean success) {
                        if (callback != null) {
                            callback.iScanLoginCallback(success);
                        }
                    }
                });
            }
        });
    }

    /**
     * Has no init or login check: it always posts the resolve scan and relays the code type and
     * link it gets back.
     */
    public void getQRCodeScanResult(final Activity activity, final IExtensionCallback.IScanResultCallback callback) {
        FatigueLog.logDebug("ExtensionAPI getQRCodeScanResult");
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ScanLauncher.getInstance().startResolveScan(activity, new IScanResultCallback() {
                    @Override
                    public void onScanResult(String codeType, String codeLink) {
                        FatigueLog.logDebug("FatiguePlatform", "ExtensionAPI getQRCodeScanResult codeType=" + codeType + " codeLink=" + codeLink);
                        if (callback != null) {
                            callback.onScanResult(codeType, codeLink);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only logs the JSON it receives; nothing is parsed or stored.
     */
    public void onesdkCounterAct(String counterActJsonStr) {
        FatigueLog.logDebug("ExtensionAPI onesdkCounterAct data=" + counterActJsonStr);
    }

    /**
     * Only logs; the callback passed in is not kept, so it is never invoked from here.
     */
    public void setCounterActLogoutCallback(ISDKLogout iSDKLogout) {
        FatigueLog.logDebug("ExtensionAPI setCounterActLogoutCallback");
    }

    /**
     * Requires init but not login; the ip string is passed unchanged to IpInfoQuery along with the
     * stored app id and key.
     */
    public void getIpInfo(final Context context, final String ip, final IExtensionCallback.IGetUserIpCallback callback) {
        FatigueLog.logDebug("ExtensionAPI getIpInfo ip=" + ip);
        if (!mInit) {
            FatigueLog.logError("SDK not init!");
            return;
        }
        // Posted to the main thread, with success and failure both relayed to a callback that may
        // be null.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                IpInfoQuery.getInstance().queryIpInfo(context, mAppId, mAppKey, ip, new IGetUserIpCallback() {
                    @Override
                    public void onQuerySuccess(UserIpInfo userIpInfo) {
                        if (callback != null) {
                            callback.onQuerySuccess(userIpInfo);
                        }
                    }

                    @Override
                    public void onQueryFail(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onQueryFail(errorCode, errorMsg);
                        }
                    }
                });
            }
        });
    }
}
