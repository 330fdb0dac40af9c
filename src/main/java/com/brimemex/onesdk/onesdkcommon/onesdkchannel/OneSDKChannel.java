/*
 * Implements the channel side of the OneSDK framework on top of the com.quicksdk library. initSDK
 * registers a notifier for each of init, login, logout, account switch, pay and exit before
 * calling Sdk.init. Those notifiers turn Quick SDK results into calls on the framework callbacks
 * that onInitImpl, onLoginImpl, onPayImpl and onKeyDown store in fields. After a channel login
 * succeeds, oneSDKLogin runs a second login against OneSDK using the channel uid, token and
 * platform uid. Role submissions push a GameRoleInfo to the Quick SDK and record the role creation
 * time, which later orders use. Several Activity lifecycle events are forwarded to Sdk after the
 * base class has handled them.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.brimemex.onesdk.onesdkcommon.onesdkparams.CommonLoginParams;
import com.brimemex.onesdk.onesdkcommon.onesdkparams.CommonOrderParams;
import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.framework.IChannelInit;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogout;
import com.brimemex.onesdk.onesdkcore.framework.IChannelPay;
import com.brimemex.onesdk.onesdkcore.framework.IOneSDKChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKChannelBase;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevConfig;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;
import com.brimemex.onesdk.onesdkcore.param.Param;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request replaces the callback stored for its kind, so a Quick SDK result is reported to
 * whichever callback was stored most recently.
 */
public final class OneSDKChannel extends OneSDKChannelBase {
    private static final String TAG = "OneSDKChannel";

    /**
     * Returned by both getChannelId and getMainChannelId, so this adapter reports one id as its
     * own and as its main channel.
     */
    private static final int CHANNEL_ID = 155;
    /**
     * Together with CHANNEL_VERSION it forms the prefix of every printOp line, e.g. "[wanme
     * 4.7.2]: INIT".
     */
    private static final String CHANNEL_NAME = "wanme";
    private static final String CHANNEL_VERSION = "4.7.2";

    /**
     * Both scheme versions are handed unchanged to the base class through getPaySchemeVersion and
     * getLoginSchemeVersion.
     */
    private static final String PAY_SCHEME_VERSION = "quick";
    private static final String LOGIN_SCHEME_VERSION = "quick";

    /**
     * Read by the init notifier. While it is null, the init result is only logged.
     */
    private IChannelInit mIChannelInit;
    /**
     * Stored by onLoginImpl and used both by the Quick SDK login notifier and by the OneSDK login
     * callback in oneSDKLogin. A switch-account login reports to whatever callback is held here.
     */
    private IChannelLogin mIChannelLogin;
    /**
     * Set on the UI thread in onKeyDown just before Sdk.exit is called, so the exit notifier
     * reports to the callback from the latest back press.
     */
    private IOneSDKAPICallback.IExitCallback mIExitCallBack;

    /**
     * Replaced by every onPayImpl call. Pay notifier results go to the latest stored callback.
     */
    IChannelPay mIChannelPay;
    /**
     * Copied from the last role passed through createRoleInfo and attached to every order in
     * onPayImpl. It stays null until a role has been submitted.
     */
    private String mRoleCreateTime;

    @Override
    public OneSDKDevConfig initOneSDKDevEnv() {
        OneSDKDevConfig config = new OneSDKDevConfig.Builder(DownloadParams.NetMode.MAINLAND_ONLINE)
                .localeMode(OneSDKLocalConfig.LocaleMode.MAINLAND)
                .build();
        return config;
    }

    @Override
    public void onInitImpl(IChannelInit IChannelCallback) {
        LogUtil.d(TAG, "onInitImpl: ");
        printOp(OP_CHAN.INIT);

        mIChannelInit = IChannelCallback;

        initSDK();
    }

    private void initSDK() {
        LogUtil.d(TAG, "initSDK() IN");
        //note: Sdk初始化
        setNotifiers();
        // ProductCode and ProductKey are looked up by key in the config returned by getInitConfig
        // and passed to Sdk.init.
        String productCode = getInitConfig().get("ProductCode").getStringValue();
        String productKey = getInitConfig().get("ProductKey").getStringValue();
        Sdk.getInstance().init(getActivity(), productCode, productKey);
    }


    /**
     * The setters are chained on the QuickSDK singleton. Each notifier reads the callback fields
     * when it fires, not when it is registered, so callbacks stored later by onLoginImpl or
     * onPayImpl are still reached.
     */
    private void setNotifiers() {
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        LogUtil.d(TAG, "quick sdk init success");

                        if (mIChannelInit != null) {
                            mIChannelInit.onChannelInitSucceed();
                        }
                        printOp(OP_CHAN.INIT_SUCCESS);
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        // The failure reason is built as "message, trace"; the adapters never
                        // pass a null message, which the StringBuilder constructor would reject.
                        StringBuilder sbReason = new StringBuilder(message);
                        // For example, message "timeout" with trace "net" gives "timeout, net". A
                        // null trace is appended as the text "null".
                        sbReason.append(", ").append(trace);

                        Log.d(TAG, "quick sdk init failed! reason: " + sbReason);
                        if (mIChannelInit != null) {
                            mIChannelInit.onChannelInitFail(sbReason.toString());
                        }
                        printOp(OP_CHAN.INIT_FAIL);
                    }
                })
                .setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        LogUtil.d(TAG, "setLoginNotifier onSuccess: ");
                        printUserInfo(userInfo);
                        if (userInfo != null) {
                            if (mIChannelLogin != null) {
                                mIChannelLogin.onCommonChannelLoginSucceed();
                            }
                            printOp(OP_CHAN.LOGIN_CHANN_SUCCESS);
                            // This branch is reached only with a non-null userInfo, which
                            // oneSDKLogin reads without checking.
                            oneSDKLogin(userInfo);
                        } else {
                            Log.e(TAG, "setNotifiers onSuccess: userinfo null");

                            if (mIChannelLogin != null) {
                                mIChannelLogin.onCommonChannelLoginFail(-1, "userinfo null");
                            }
                            printOp(OP_CHAN.LOGIN_CHANN_FAIL);
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.d(TAG, "login onCancel() cancel");
                        if (mIChannelLogin != null) {
                            mIChannelLogin.onCommonChannelLoginCancelled();
                        }
                        printOp(OP_CHAN.LOGIN_CHANN_CANCEL);
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        // The error code is fixed at -1; only the reason string tells failures
                        // apart.
                        StringBuilder sbReason = new StringBuilder(message);
                        sbReason.append(", ").append(trace);

                        Log.d(TAG, "onFailed() login failedreason: " + sbReason);
                        if (mIChannelLogin != null) {
                            mIChannelLogin.onCommonChannelLoginFail(-1, sbReason.toString());
                        }
                        printOp(OP_CHAN.LOGIN_CHANN_FAIL);
                    }
                })
                .setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "logout onSuccess()");
                        onesdkChannelLogoutSuccess();
                        printOp(OP_CHAN.LOGOUT_SUCCESS);
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        StringBuilder sbReason = new StringBuilder(message);
                        sbReason.append(", ").append(trace);

                        Log.d(TAG, "logout onFailed() sbReason: " + sbReason);
                        onesdkChannelLogoutFailed(sbReason.toString());
                        printOp(OP_CHAN.LOGOUT_FAIL);
                    }
                })
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        Log.d(TAG, "switch account onSuccess()");
                        onesdkChannelLogoutSuccess();
                        oneSDKLogin(userInfo);
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.d(TAG, "switch account onCancel()");
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        StringBuilder sbReason = new StringBuilder(message);
                        sbReason.append(", ").append(trace);

                        Log.d(TAG, "switch account onFailed() sbReason: " + sbReason);
                        onesdkChannelLogoutSuccess();
                    }
                })
                .setPayNotifier(new PayNotifier() {
                    @Override
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                        LogUtil.d(TAG, "setPayNotifier onSuccess: "
                                + "sdkOrderID: " + sdkOrderID
                                + " cpOrderID: " + cpOrderID
                                + " extrasParams: " + extrasParams
                        );
                        if (mIChannelPay != null) {
                            mIChannelPay.onCommonChannelPaySucceed();
                        }
                        printOp(OP_CHAN.PAY_SUCCESS);
                    }

                    @Override
                    public void onCancel(String cpOrderID) {
                        LogUtil.d(TAG, "pay onCancel()  cpOrderID:" + cpOrderID);
                        if (mIChannelPay != null) {
                            mIChannelPay.onCommonChannelPayCancelled();
                        }
                        printOp(OP_CHAN.PAY_CANCEL);
                    }

                    @Override
                    public void onFailed(String cpOrderID, String message, String trace) {
                        Log.e(TAG, "onFailed: "
                                + "cpOrderID: " + cpOrderID
                                + " message: " + message
                                + " trace: " + trace
                        );
                        if (mIChannelPay != null) {
                            mIChannelPay.onCommonChannelPayFail(-1, message);
                        }
                        printOp(OP_CHAN.PAY_FAIL);
                    }
                }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "setExitNotifier exit onSuccess()");
                if (mIExitCallBack != null) {
                    mIExitCallBack.onChannelHasExitView();
                }
            }

            @Override
            public void onFailed(String message, String trace) {
                LogUtil.e(TAG, "setExitNotifier onFailed: "
                        + "message: " + message
                        + " trace: " + trace
                );
            }
        });
    }

    @Override
    public void onLoginImpl(IChannelLogin iChannelAPILogin) {
        LogUtil.d(TAG, "onLoginImpl: ");
        printOp(OP_CHAN.LOGIN);
        mIChannelLogin = iChannelAPILogin;
        Activity activity = getActivity();
        User.getInstance().login(activity);
    }

    /**
     * Second step of a login. The channel uid, token and platform uid are passed to loginOneSDK,
     * which reports through the anonymous IOneSDKChannelLogin below.
     */
    private void oneSDKLogin(UserInfo userInfo) {
        LogUtil.d(TAG, "oneSDKLogin: ");
        printUserInfo(userInfo);
        CommonLoginParams param = new CommonLoginParams();
        param.setChannelUid(userInfo.getUID());
        param.setChannelToken(userInfo.getToken());
        param.setPlatformUid(userInfo.getPlatformUid());

        loginOneSDK(getActivity(), param, new IOneSDKChannelLogin() {
            @Override
            public void onOneSDKChannelLoginSucceed(String extraOne) {
                LogUtil.d(TAG, "onOneSDKLoginSucceed: extraOne :" + extraOne);
                if (mIChannelLogin != null) {
                    mIChannelLogin.onOneSDKLoginSucceed();
                }
                String channeluid = "";
                // extraOne is parsed as JSON only to log channelUid. optString returns "" for a
                // missing key. Malformed JSON logs the exception and leaves channeluid as "", and
                // the login still counts as a success.
                try {
                    JSONObject jsonObject = new JSONObject(extraOne);
                    channeluid = jsonObject.optString("channelUid");
                } catch (JSONException e) {
                    Log.e(TAG, "onOneSDKChannelLoginSucceed: ", e);
                }
                printOp(OP_CHAN.LOGIN_ONE_SUCCESS, channeluid);
            }

            @Override
            public void onOneSDKChannelLoginFailed(int errorCode, String msg) {
                Log.d(TAG, "onOneSDKChannelLoginFailed errorCode:" + errorCode + "\n msg:" + msg);
                if (mIChannelLogin != null) {
                    mIChannelLogin.onOneSDKLoginFail(errorCode, msg);
                }
                printOp(OP_CHAN.LOGIN_ONE_FAIL);
            }
        });
    }

    /*----------支付------------*/

    @Override
    public BaseOrderParams onPayInit(OneSDKOrderParams oneSDKOrderParams) {
        CommonOrderParams commonOrderParams = new CommonOrderParams(oneSDKOrderParams);
        printOp(OP_CHAN.PAY_INIT, getPayPrintInfo(oneSDKOrderParams));
        return commonOrderParams;
    }

    @Override
    public void onPayImpl(OneSDKOrderParams orderParams, String extra, IChannelPay iChannelAPIPayment) {
        LogUtil.d(TAG, "onPayImpl: param: " + orderParams + " \nextra: " + extra);
        // The OneSDK order id becomes the cp order id, which the pay notifier later reports back
        // as cpOrderID.
        String oneSDKOrderId = getOneSDKOrderId();
        printOp(OP_CHAN.PAY, "orderid: " + oneSDKOrderId
                + getPayPrintInfo(orderParams)
        );

        mIChannelPay = iChannelAPIPayment;

        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        // String.valueOf turns the server id into text, e.g. 12 becomes "12".
        gameRoleInfo.setServerID(String.valueOf(orderParams.getServerId()));
        gameRoleInfo.setServerName(orderParams.getServerName());
        gameRoleInfo.setGameRoleName(orderParams.getRoleName());
        gameRoleInfo.setGameRoleID(orderParams.getRoleId());
        gameRoleInfo.setGameUserLevel(orderParams.getLv());
        gameRoleInfo.setVipLevel(orderParams.getVip());
        gameRoleInfo.setGameBalance(orderParams.getBalance());
        gameRoleInfo.setPartyName(orderParams.getPartyName());
        // Takes the creation time from the last role submission, or null if no role has been
        // submitted yet.
        gameRoleInfo.setRoleCreateTime(mRoleCreateTime);

        //支付金额单位 元
        double amount = orderParams.getPrice() / 100.0;
        LogUtil.d(TAG, "amount = " + amount);

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(oneSDKOrderId);
        // TextUtils.isEmpty also covers null, so a null or empty product name is sent as "".
        orderInfo.setGoodsName(TextUtils.isEmpty(orderParams.getProductName()) ? "" : orderParams.getProductName());
        orderInfo.setCount(orderParams.getProductCount());
        orderInfo.setAmount(amount);
        orderInfo.setGoodsID(orderParams.getProductId());
        orderInfo.setExtrasParams(orderParams.getExt());
        orderInfo.setGoodsDesc(orderParams.getProductDesc());

        Payment.getInstance().pay(getActivity(), orderInfo, gameRoleInfo);

        // Logged after pay returns, from the same objects that were passed to it.
        printRoleInfo(gameRoleInfo);
        printOrderInfo(orderInfo);

    }

    /**
     * Logs the order fields on one line; a null order prints nothing.
     */
    private void printOrderInfo(OrderInfo orderInfo) {
        if (orderInfo != null) {
            LogUtil.d(TAG, "printOrderInfo: orderInfo: "
                            + " CpOrderID: " + orderInfo.getCpOrderID()
                            + " GoodsName: " + orderInfo.getGoodsName()
                            + " Count: " + orderInfo.getCount()
                            + " Amount: " + orderInfo.getAmount()
                            + " GoodsID: " + orderInfo.getGoodsID()
                            + " GoodsDesc: " + orderInfo.getGoodsDesc()
                            + " ExtrasParams: " + orderInfo.getExtrasParams()
            );
        }
    }

    /**
     * Logs the role fields sent with an order; a null role prints nothing.
     */
    private void printRoleInfo(GameRoleInfo roleInfo) {
        if (roleInfo != null) {
            LogUtil.d(TAG, "printRoleInfo roleInfo: "
                            + " ServerID: " + roleInfo.getServerID()
                            + " ServerName: " + roleInfo.getServerName()
                            + " GameRoleName: " + roleInfo.getGameRoleName()
                            + " GameRoleID: " + roleInfo.getGameRoleID()
                            + " GameRoleLevel: " + roleInfo.getGameRoleLevel()
                            + " VipLevel: " + roleInfo.getVipLevel()
                            + " GameBalance: " + roleInfo.getGameBalance()
                            + " PartyName: " + roleInfo.getPartyName()
                            + " RoleCreateTime: " + roleInfo.getRoleCreateTime()

            );
        }
    }

    @Override
    public void onLogoutImpl(IChannelLogout iChannelCallback) {
        LogUtil.d(TAG, "onLogoutImpl: ");
        printOp(OP_CHAN.LOGOUT);
        Activity activity = getActivity();
        User.getInstance().logout(activity);
    }

    @Override
    public int getMainChannelId() {
        return getChannelId();
    }

    @Override
    public int getChannelId() {
        return CHANNEL_ID;
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public ConfigReader getConfigReader() {
        return new OneSDKChannelConfigReader(getActivity());
    }

    @Override
    public String getChannelVersion() {
        return CHANNEL_VERSION;
    }

    @Override
    protected void submitCreateRoleUserinfo(OneSDKUserInfo userData, IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        super.submitCreateRoleUserinfo(userData, completeCallBack);
        LogUtil.d(TAG, "submitCreateRoleUserinfo: " + userData);
        printOp(OP_CHAN.CREATE_ROLE, getRolePrintInfo(userData));
        User.getInstance().setGameRoleInfo(getActivity(),
                createRoleInfo(userData), true);
    }

    @Override
    protected void submitEnterServerUserinfo(OneSDKUserInfo userData, IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        super.submitEnterServerUserinfo(userData, completeCallBack);
        LogUtil.d(TAG, "submitEnterServerUserinfo: " + userData);
        User.getInstance().setGameRoleInfo(getActivity(),
                createRoleInfo(userData), false);
        printOp(OP_CHAN.ENTER_SERVER_ROLE, getRolePrintInfo(userData));
    }

    @Override
    protected void submitLevelUpUserinfo(OneSDKUserInfo userData, IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        super.submitLevelUpUserinfo(userData, completeCallBack);
        LogUtil.d(TAG, "submitLevelUpUserinfo: " + userData);
        User.getInstance().setGameRoleInfo(getActivity(),
                createRoleInfo(userData), false);
    }

    @Override
    protected void submitExitServerUserinfo(OneSDKUserInfo userData, IOneSDKAPICallback.ICompleteCallback completeCallBack) {
        super.submitExitServerUserinfo(userData, completeCallBack);
        LogUtil.d(TAG, "submitExitServerUserinfo: " + userData);
    }

    /**
     * Maps OneSDK user data onto a GameRoleInfo, with zone id and name becoming server id and
     * name. Fields that OneSDKUserInfo does not supply are set to "-1". As a side effect, it
     * records the role creation time for later payments.
     */
    private GameRoleInfo createRoleInfo(OneSDKUserInfo userData) {
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(String.valueOf(userData.getZoneId()));
        gameRoleInfo.setServerName(userData.getZoneName());
        gameRoleInfo.setGameRoleName(userData.getRoleName());
        gameRoleInfo.setGameRoleID(userData.getRoleId());
        gameRoleInfo.setGameBalance(userData.getBalance());  //role's amount
        gameRoleInfo.setVipLevel(userData.getVip());        //vip level
        gameRoleInfo.setGameUserLevel(userData.getLv());   //role level
        gameRoleInfo.setPartyName(userData.getPartyName());//gang name
        gameRoleInfo.setRoleCreateTime(userData.getRoleCreateTime());
        // Overwritten by every role push, including server entry and level-up, so an order uses
        // the most recently submitted value.
        mRoleCreateTime = userData.getRoleCreateTime();
        gameRoleInfo.setPartyId("-1");//gang id
        gameRoleInfo.setGameRoleGender("-1");//role gender
        gameRoleInfo.setGameRolePower("-1");  //role combat
        gameRoleInfo.setPartyRoleId("-1"); //gang role ID
        gameRoleInfo.setPartyRoleName("-1");//gang role name
        gameRoleInfo.setProfessionId("-1");
        gameRoleInfo.setProfession("-1");
        gameRoleInfo.setFriendlist("-1");
        return gameRoleInfo;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, final IOneSDKAPICallback.IExitCallback exitCallBack) {
        LogUtil.d(TAG, "onKeyDown: " + keyCode);
        boolean bEventHandled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mIExitCallBack = exitCallBack;
                    // When Quick SDK shows its own exit dialog, the result arrives on the exit
                    // notifier. Otherwise the game is told straight away to show its own exit
                    // view.
                    if (QuickSDK.getInstance().isShowExitDialog()) {
                        Sdk.getInstance().exit(getActivity());
                    } else {
                        //option: note : while isShowExitDialog return false.
                        // you must exit Game yourself

                        exitCallBack.onGameHasExitView();
                    }
                }
            });
            bEventHandled = true;
        }
        return bEventHandled;
    }

    @Override
    public void onRelease(ICompleteCallback completeCallBack) {
        super.onRelease(completeCallBack);
        LogUtil.d(TAG, "onRelease");
    }

    @Override
    public void onCreate(Bundle savedInstanceState, ICompleteCallback completeCallBack) {
        super.onCreate(savedInstanceState, completeCallBack);
        LogUtil.d(TAG, "onCreate: " + savedInstanceState);
        Sdk.getInstance().onCreate(getActivity());
    }

    @Override
    public void onStart(ICompleteCallback completeCallBack) {
        super.onStart(completeCallBack);
        LogUtil.d(TAG, "onStart");
        Sdk.getInstance().onStart(getActivity());
    }

    @Override
    public void onRestart(ICompleteCallback completeCallBack) {
        super.onRestart(completeCallBack);
        LogUtil.d(TAG, "onRestart");
        Sdk.getInstance().onRestart(getActivity());
    }

    @Override
    public void onResume(ICompleteCallback completeCallBack) {
        super.onResume(completeCallBack);
        LogUtil.d(TAG, "onResume");
        Sdk.getInstance().onResume(getActivity());
    }

    @Override
    public void onPause(ICompleteCallback completeCallBack) {
        super.onPause(completeCallBack);
        LogUtil.d(TAG, "onPause");
        Sdk.getInstance().onPause(getActivity());
    }

    @Override
    public void onStop(ICompleteCallback completeCallBack) {
        super.onStop(completeCallBack);
        LogUtil.d(TAG, "onStop");
        Sdk.getInstance().onStop(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState, ICompleteCallback completeCallBack) {
        super.onSaveInstanceState(outState, completeCallBack);
        LogUtil.d(TAG, "onSaveInstanceState: " + outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, ICompleteCallback completeCallBack) {
        super.onRestoreInstanceState(savedInstanceState, completeCallBack);
        LogUtil.d(TAG, "onRestoreInstanceState: " + savedInstanceState);
    }

    @Override
    public void onDestroy(ICompleteCallback completeCallBack) {
        super.onDestroy(completeCallBack);
        LogUtil.d(TAG, "onDestroy");
        Sdk.getInstance().onDestroy(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults, final ICompleteCallback completeCallBack) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults, completeCallBack);

        LogUtil.d(TAG, "onRequestPermissionsResult requestCode: " + requestCode
                + " permissions: " + Arrays.toString(permissions)
                + " grantResults: " + Arrays.toString(grantResults));
    }

    @Override
    public void onNewIntent(Intent intent, ICompleteCallback completeCallBack) {
        super.onNewIntent(intent, completeCallBack);
        LogUtil.d(TAG, "onNewIntent");
        if (intent != null) {
            LogUtil.d(TAG, "onNewIntent: extras: " + intent.getExtras());
        }
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                 Intent data, ICompleteCallback completeCallBack) {
        super.onActivityResult(requestCode, resultCode, data, completeCallBack);
        LogUtil.d(TAG, "onActivityResult: requestCode: " + requestCode + " resultCode: " + resultCode);
        if (data != null) {
            LogUtil.d(TAG, "onActivityResult: extras: " + data.getExtras());
        }
        Sdk.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, ICompleteCallback completeCallBack) {
        super.onConfigurationChanged(newConfig, completeCallBack);
        LogUtil.d(TAG, "onConfigurationChanged");
        if (newConfig != null) {
            LogUtil.d(TAG, "onConfigurationChanged: orientation: " + newConfig.orientation);
        }
    }

    @Override
    protected void showFloatViewImpl() {
        LogUtil.d(TAG, "showFloatViewImpl");
    }

    @Override
    protected void dismissFloatViewImpl() {
        LogUtil.d(TAG, "dismissFloatViewImpl");
    }

    @Override
    protected void destroyFloatViewImpl() {
        LogUtil.d(TAG, "destroyFloatViewImpl");
    }

    @Override
    protected String getLoginSchemeVersion() {
        return LOGIN_SCHEME_VERSION;
    }

    @Override
    protected String getPaySchemeVersion() {
        return PAY_SCHEME_VERSION;
    }

    /**
     * Spreads the fields over three log lines. A null user prints nothing, which lets the login
     * notifier call it before its own null check.
     */
    private void printUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            // the login token is only reported as present or not
            LogUtil.d(TAG, "printUserInfo: "
                            + " uid: " + userInfo.getUID()
                            + " username: " + userInfo.getUserName()
                            + " token: " + (TextUtils.isEmpty(userInfo.getToken()) ? "<empty>" : "***")
            );
            LogUtil.d(TAG, "printUserInfo: "
                            + " PlatformUid: " + userInfo.getPlatformUid()
                            + " PlatformUsername: " + userInfo.getPlatformUsername()
                            + " PlatformStatus: " + userInfo.getPlatformStatus()
            );

            LogUtil.d(TAG, "printUserInfo: "
                            + " age: " + userInfo.getAge()
                            + " realName: " + userInfo.getRealName()
                            + " extra: " + userInfo.getExtra()
            );
        }
    }

    /**
     * Operation labels passed to printOp. Interface fields are implicitly public static final
     * constants.
     */
    interface OP_CHAN {
        String INIT = "INIT";
        String INIT_SUCCESS = "INIT_SUCCESS";
        String INIT_FAIL = "INIT_FAIL";

        String LOGIN = "LOGIN";
        String LOGIN_CHANN_SUCCESS = "LOGIN_CHANN_SUCCESS";
        String LOGIN_CHANN_FAIL = "LOGIN_CHANN_FAIL";
        String LOGIN_CHANN_CANCEL = "LOGIN_CHANN_CANCEL";
        String LOGIN_ONE_FAIL = "LOGIN_ONE_FAIL";
        String LOGIN_ONE_SUCCESS = "LOGIN_ONE_SUCCESS";


        String PAY = "PAY";
        String PAY_INIT = "PAY_INIT";
        String PAY_SUCCESS = "PAY_SUCCESS";
        String PAY_FAIL = "PAY_FAIL";
        String PAY_CANCEL = "PAY_CANCEL";
        String PAY_UNKNOWN = "PAY_UNKNOWN";

        String LOGOUT = "LOGOUT";
        String LOGOUT_SUCCESS = "LOGOUT_SUCCESS";
        String LOGOUT_FAIL = "LOGOUT_FAIL";

        String CREATE_ROLE = "CREATE_ROLE";
        String ENTER_SERVER_ROLE = "ENTER_SERVER_ROLE";
    }

    /**
     * Produces lines like "[wanme 4.7.2]: LOGIN".
     */
    final void printOp(String op) {
        Log.d(TAG, String.format("[%s %s]: %s", CHANNEL_NAME, CHANNEL_VERSION, op));
    }

    /**
     * Adds ", msg" after the operation, e.g. "[wanme 4.7.2]: PAY_INIT,  productid: ...", with two
     * spaces because the summary starts with one.
     */
    private void printOp(String op, String msg) {
        Log.d(TAG, String.format("[%s %s]: %s, %s", CHANNEL_NAME, CHANNEL_VERSION, op, msg));
    }

    /**
     * Builds the order summary for log lines. A null order gives "", so the printOp line ends in
     * ", ".
     */
    private String getPayPrintInfo(OneSDKOrderParams oneSDKOrderParams) {
        if (oneSDKOrderParams == null) {
            return "";
        }
        return " productid: " + oneSDKOrderParams.getProductId()
                + " price: " + oneSDKOrderParams.getPrice()
                + " roleid: " + oneSDKOrderParams.getRoleId()
                + " rolename: " + oneSDKOrderParams.getRoleName()
                + " serverid: " + oneSDKOrderParams.getServerId()
                + " servername: " + oneSDKOrderParams.getServerName();
    }

    /**
     * Summarises role data the same way, labelling zone id and name as serverid and servername. A
     * null input gives "".
     */
    private String getRolePrintInfo(OneSDKUserInfo oneSDKUserInfo) {
        if (oneSDKUserInfo == null) {
            return "";
        }
        return " roleid: " + oneSDKUserInfo.getRoleId()
                + " rolename: " + oneSDKUserInfo.getRoleName()
                + " serverid: " + oneSDKUserInfo.getZoneId()
                + " servername: " + oneSDKUserInfo.getZoneName()
                + " vip: " + oneSDKUserInfo.getVip()
                + " lv: " + oneSDKUserInfo.getLv();
    }
}
