/*
 * Runs a game SDK's lifecycle on top of one channel implementation that is loaded by reflection:
 * initialization, login, logout, payment and reporting of role events. init works out the app id,
 * app key and config file name, then runInit checks them, fills the shared app info and sets up
 * the config reader and network settings. It then shows a splash dialog, starts analytics and asks
 * the channel to initialize. Three InitState flags (core, channel, analytics) are set by separate
 * asynchronous paths, and notifyInitResult reports success only once all three have succeeded.
 * Public actions post their work to the game activity's UI thread, are throttled per ActionType
 * and check init and login state before delegating to the channel. The channel, activity, app
 * info, account, role info and order info are static and shared.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brimemex.onesdk.analytics.AnalyticsTracker;
import com.brimemex.onesdk.analytics.InnerAnalyticsAPI;
import com.brimemex.onesdk.analytics.OneSDKAnalyticsAPI;
import com.brimemex.onesdk.onesdkcore.request.ChannelPayRequest;
import com.brimemex.onesdk.onesdkcore.request.ChannelUserInfoRequest;
import com.brimemex.onesdk.onesdkcore.request.LoginRequest;
import com.brimemex.onesdk.onesdkcore.request.MinorTipDialog;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKAccount;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKAppInfo;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKOrderInfo;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKRoleInfo;
import com.brimemex.onesdk.onesdkcore.config.ChannelsReader;
import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.net.NetworkConfig;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannel;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannelUserInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKIdentification;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKPurchaseInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.SDKMultidexApplication;
import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;
import com.brimemex.onesdk.onesdkcore.param.DefaultOrderParams;
import com.brimemex.onesdk.onesdkcore.param.Param;
import com.brimemex.onesdk.onesdkcore.param.Purchase2PayParams;
import com.brimemex.onesdk.onesdkcore.util.AppInfoUtil;
import com.brimemex.onesdk.onesdkcore.util.AppMetaUtil;
import com.brimemex.onesdk.onesdkcore.util.DeviceUtil2;
import com.brimemex.onesdk.onesdkcore.util.JsonUtil2;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.brimemex.onesdk.onesdkcore.util.ToastUtil;
import com.brimemex.onesdk.onesdkcore.util.exception.SdkParamException;
import com.brimemex.onesdk.onesdkcore.util.exception.SdkStateException;
import com.wellevia.framework.base.device.DeviceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public final class OneSDKCoreManager {
    /**
     * Created eagerly. Its constructor calls loadChannel, so first use of the class also loads the
     * channel class and may block waiting for multidex.
     */
    private static final OneSDKCoreManager instance = new OneSDKCoreManager();
    /**
     * Set once by loadChannel. Nearly every action and getter delegates to it.
     */
    private static OneSDKChannelBase channelBase;
    private static String configFileName;
    /**
     * Read once when the class loads, then read again from OneSDKContext in init, which rejects
     * null.
     */
    private static Activity gameActivity = OneSDKContext.getGameActivity();

    /**
     * Shared beans. appInfo is filled by updateAppInfo, and the public getters return 0 or ""
     * while it is null.
     */
    private static OneSDKAppInfo appInfo;
    private static OneSDKAccount account;
    private static OneSDKRoleInfo roleInfo;
    private static OneSDKOrderInfo orderInfo;

    /**
     * Each flag moves from PROCESSING to SUCCESS or FAIL on its own path; notifyInitResult
     * combines them.
     */
    private InitState mCoreInit;
    private InitState mChannelInit;
    private InitState mAnalyticsInit;

    private String mAppKey;
    private int mAppId;
    private int mChannelId;
    private String mChannelName;
    private String mChannelVersion;

    private boolean mIsLogin;
    private ConfigReader mConfigReader;

    private IOneSDKAPICallback.IInitCallback mInitCallBack;
    private IOneSDKAPICallback.ILoginCallback mLoginCallback;
    private IOneSDKAPICallback.ILogoutCallback mLogoutCallback;
    private IOneSDKAPICallback.IPayCallback mPayCallback;

    /**
     * Time of the last accepted call for each action type, read and updated only by
     * checkActionInterval.
     */
    private ArrayMap<ActionType, Long> mActionLastTimes = new ArrayMap<>();
    /**
     * Holds the exception message or the channel's failure message, which notifyInitResult passes
     * to onInitFailed.
     */
    private String mErrorMessage = "";

    /**
     * The message code for the analytics-ready signal; only this manager's handler sends or
     * removes it.
     */
    private final int INIT_MESSAGE_ID = hashCode();
    /**
     * Runs on the main looper. The message arrives either when the 3000 ms fallback from
     * startAnalytics expires or earlier once analytics reports ready. Analytics is therefore only
     * ever marked SUCCESS; it can delay init but never fail it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (null != msg) {
          if (msg.what == INIT_MESSAGE_ID) {
            mAnalyticsInit = InitState.SUCCESS;
            notifyInitResult();
          }
        }
      }
    };

    /**
     * All three flags start as PROCESSING so that notifyInitResult reports nothing until each path
     * finishes.
     */
    private OneSDKCoreManager() {
      mCoreInit = InitState.PROCESSING;
      mChannelInit = InitState.PROCESSING;
      mAnalyticsInit = InitState.PROCESSING;
      loadChannel();
    }

    /**
     * Called on the UI thread from init after the fields are set. Any exception in these steps
     * marks the channel as FAIL and reports it through onInitFailed with the exception's message,
     * so a bad config or parameter ends init rather than escaping.
     */
    private void runInit() {
      try {
        mErrorMessage = "";

        // For example, an app id of 0, an empty key, or a channel id of 0 from the channel throws
        // here and goes straight to the catch below.
        if (mAppId <= 0
            || TextUtils.isEmpty(mAppKey)
            || mChannelId <= 0) {
            throw new SdkParamException("mAppId <= 0 || TextUtils.isEmpty(mAppKey) || mChannelId <= 0");
        }

        // Fills appInfo before the getters or the channel can read it.
        updateAppInfo();

        setupConfigReader(mAppKey, mChannelVersion, configFileName, channelBase.getConfigReader());

        // 初始化网络框架的相关参数
        DownloadParams.setNetMode(channelBase.initOneSDKDevEnv().getNetMode());
        NetworkConfig.setTimeout(channelBase.getChannelNetworkTimeout());

        // The splash's 3-second timer, or its failure path, is what sets mCoreInit, so this must
        // run for init to complete.
        showSplash();

        // 开启统计
        startAnalytics();
        // 开始SDK的初始化
        initChannel();
      } catch (Exception e) {
        e.printStackTrace();

        // Setting only the channel flag to FAIL is enough, because notifyInitResult takes the
        // failure branch when either core or channel has failed.
        mChannelInit = InitState.FAIL;
        mErrorMessage = e.getMessage();
        notifyInitResult();
      }
    }

    /**
     * Schedules the analytics-ready message for 3000 ms as a fallback. If analytics reports ready
     * first, the listener swaps the pending message for an immediate one. If the timeout has
     * already fired, hasMessages is false and nothing is sent, so the handler handles the message
     * exactly once either way.
     */
    private void startAnalytics() {
        final int WAITTING_TIME_MILLIS = 3000;
        mHandler.sendEmptyMessageDelayed(INIT_MESSAGE_ID, WAITTING_TIME_MILLIS);
        InnerAnalyticsAPI.addOnInitListener(new InnerAnalyticsAPI.AnalyticsInitListener() {
            @Override
            public void onAnalyticsInit() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs in a runnable posted to the same main-looper queue, so it
                        // sees the same pending messages as the delayed send.
                        if (mHandler.hasMessages(INIT_MESSAGE_ID)) {
                            mHandler.removeMessages(INIT_MESSAGE_ID);
                            mHandler.sendEmptyMessage(INIT_MESSAGE_ID);
                        }
                    }
                });
            }
        });
        InnerAnalyticsAPI.getInstance().logStartSDK();
        InnerAnalyticsAPI.getInstance().logStartGame();
        // Called only so that the public analytics singleton gets created; the returned object is
        // not kept.
        OneSDKAnalyticsAPI.getInstance();
    }

    /**
     * Copies the values resolved in init into the shared appInfo and creates it on first use.
     * Values from a previous init are overwritten field by field.
     */
    private void updateAppInfo() {
      if (null == appInfo) {
        appInfo = new OneSDKAppInfo();
      }
      appInfo.setAppId(mAppId);
      appInfo.setAppKey(mAppKey);
      appInfo.setChannelId(mChannelId);
      appInfo.setChannelName(mChannelName);
      appInfo.setChannelVersion(mChannelVersion);
      appInfo.setLoginSchemeVersion(channelBase.getLoginSchemeVersion());
      appInfo.setPaySchemeVersion(channelBase.getPaySchemeVersion());
    }

    /**
     * Picks the portrait or landscape asset by orientation and shows it in a full-screen dialog
     * that cannot be cancelled. After 3000 ms the dialog is dismissed and core init is marked
     * done. If loading or showing throws, core init is marked done at once with no splash. The
     * asset stream is closed in finally on both paths.
     */
    private void showSplash() {
      InputStream inputStream = null;
      try {
        String flashCfg = null;
        Configuration configuration =  gameActivity.getResources().getConfiguration();
        switch (configuration.orientation) {
          case Configuration.ORIENTATION_PORTRAIT:
            flashCfg = "common_flash_portrait.png";
            break;
          case Configuration.ORIENTATION_LANDSCAPE:
            flashCfg = "common_flash_landscape.png";
            break;
          default:
            break;
        }
        AssetManager assetManager = gameActivity.getAssets();
        inputStream = assetManager.open(flashCfg);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        BitmapDrawable bd = new BitmapDrawable(gameActivity.getResources(), bitmap);

        final Dialog dialog = new Dialog(gameActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = dialog.getWindow();
        if (win != null) {
          // Hides the status and navigation bars so the image covers the whole screen.
          win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attr = win.getAttributes();

            // From API 28 the window may extend into the short-edge display cutout, so the image
            // reaches under a notch.
            if (Build.VERSION.SDK_INT >= 28) {
                attr.layoutInDisplayCutoutMode=WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

        }
        LinearLayout contentLayout = new LinearLayout(gameActivity);
        // setBackground exists only from API 16; older devices use the deprecated setter.
        if (Build.VERSION.SDK_INT >= 16) {
          contentLayout.setBackground(bd);
        } else {
          contentLayout.setBackgroundDrawable(bd);
        }
        // -1 is MATCH_PARENT for both width and height.
        dialog.setContentView(contentLayout, new ViewGroup.LayoutParams(-1, -1));
        dialog.setCancelable(false);

        // The transparent window background and the MATCH_PARENT size leave only the image
        // visible, edge to edge.
        if (win != null) {
          win.setBackgroundDrawableResource(android.R.color.transparent);
          win.setLayout(-1, -1);
        }


        dialog.show();

        // The timer fires on its own thread, so dismissal is posted back to the UI thread.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
          @Override
          public void run() {
            gameActivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // If the activity is finishing, the dialog is not dismissed and the core flag
                // stays PROCESSING, so no init result is reported from here.
                if (!gameActivity.isFinishing()) {
                  dialog.dismiss();
                  // 渠道初始化未失败时，才将mCoreInit置为SUCCESS
                  if (mChannelInit != InitState.FAIL) {
                    markCoreInitDone();
                  }
                }
              }
            });
          }
        };
        timer.schedule(task, 3000);
      } catch (Exception e) {
        LogUtil.w("OneSDKCore", e.getMessage());
        // Posted to the UI thread so the flag change and notification happen there, as on the
        // timer path.
        gameActivity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            markCoreInitDone();
          }
        });
      } finally {
        if(inputStream != null) {
          try {
            inputStream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }

  /**
   * The only place mCoreInit becomes SUCCESS; it then lets notifyInitResult check whether every
   * path has finished.
   */
  private void markCoreInitDone() {
      mCoreInit = InitState.SUCCESS;
      notifyInitResult();
  }

  /**
   * Called by each of the three init paths. Success requires all three flags to be SUCCESS;
   * failure is reported when core or channel is FAIL; otherwise nothing happens until the next
   * call. For example, channel success at 1 s and analytics at 1.5 s report nothing, and the
   * splash at 3 s triggers onInitSucceed.
   */
  private synchronized void notifyInitResult() {
    gameActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (mCoreInit == InitState.SUCCESS && mChannelInit == InitState.SUCCESS
            && mAnalyticsInit == InitState.SUCCESS) {
          InnerAnalyticsAPI.getInstance().logStartSDKSuccess();
          mInitCallBack.onInitSucceed();
        } else if (mCoreInit == InitState.FAIL || mChannelInit == InitState.FAIL) {
          InnerAnalyticsAPI.getInstance().logStartSDKFail(mErrorMessage);
          mInitCallBack.onInitFailed(mErrorMessage);
        }
      }
    });
  }

    /**
     * Resets the channel flag and hands the channel a callback. Either outcome updates the flag
     * and calls notifyInitResult, and a failure also stores the channel's message for
     * onInitFailed.
     */
    private synchronized void initChannel() {
        mChannelInit = InitState.PROCESSING;
        channelBase.onInitImpl(new IChannelInit() {
              @Override
              public void onChannelInitSucceed() {
                  mChannelInit = InitState.SUCCESS;
                  notifyInitResult();
              }


              @Override
              public void onChannelInitFail(String message) {
                  mChannelInit = InitState.FAIL;
                  mErrorMessage = message;
                  notifyInitResult();
              }
        });
    }

    /**
     * Requires core and channel SUCCESS but ignores the analytics flag, and shows a toast when not
     * ready.
     */
    private boolean checkInitReady() {
      boolean result = true;

      // 检查Core初始化
      if (mCoreInit != InitState.SUCCESS || mChannelInit != InitState.SUCCESS) {
        result = false;
        LogUtil.d("OneSDKCore", "checkInit " + (result));
        ToastUtil.makeToast(gameActivity, OneSDKLocalConfig.getInstance().CORE_NO_INIT);
      }

      return result;
    }

    /**
     * Shows a toast when the user is not logged in. mIsLogin is set only by a OneSDK login success
     * and cleared by init and onLogoutDone.
     */
    private boolean checkLogin() {
      if (!mIsLogin) {
        LogUtil.d("OneSDKCore", "checkLogin false");
        ToastUtil.makeToast(gameActivity, OneSDKLocalConfig.getInstance().CORE_NO_LOGIN);
      }
      return mIsLogin;
    }

    private void showFloatView() {
        channelBase.showFloatViewImpl();
    }

    // The single instance
     public static OneSDKCoreManager getInstance() {
        return instance;
    }

  /**
   * Replaces a null callback with a no-op, so the channel can always call onComplete.
   */
  private IOneSDKAPICallback.ICompleteCallback wrapCompleteCallback(IOneSDKAPICallback.ICompleteCallback callback) {
    if (null == callback) {
      callback = new IOneSDKAPICallback.ICompleteCallback() {
        @Override
        public void onComplete() {

        }
      };
    }
    return callback;
  }

  /**
   * Throws if app info, account or order params are missing, then logs the start and validates the
   * params. A validation failure reports onPayFailed with an empty order id, since no order exists
   * yet. The channel converts the params, falling back to DefaultOrderParams when it returns null.
   * An optional fatigue module then decides whether MinorTipDialog must be confirmed before
   * payWithChannel runs.
   */
  private void startPay(final OneSDKOrderParams orderParams) {
        if (null == appInfo) {
            throw new SdkStateException("appInfo is null");
        }
        if (null == account) {
            throw new SdkStateException("account is null");
        }
        if (null == orderParams) {
            throw new SdkStateException("orderParams is null");
        }

        // logOrder_GameOrderStart
        InnerAnalyticsAPI.getInstance().logOrder_GameOrderStart(orderParams);

        AnalyticsTracker.trackPayStart(orderParams.getProductId());

        // 检查订单参数
        if (!orderParams.validateParams()) {
            LogUtil.e("OneSDKCore", "onOneSDKPayOrderFailed : orderParams validate failed");
            ToastUtil.makeToastOneSDK(gameActivity, OneSDKLocalConfig.getInstance().CORE_PAY_ERROR);
            mPayCallback.onPayFailed("", "onOneSDKPayOrderFailed : orderParams validate failed");

            // logOrder_NotifyGameFail
            InnerAnalyticsAPI.getInstance().logOrder_NotifyGameFail();

            AnalyticsTracker.trackPayFail(orderParams.getProductId(), "", "orderParams validate failed");
            return;
        }

        //对订单参数初始化
        BaseOrderParams params = channelBase.onPayInit(orderParams);
        if (params == null) {
            params = new DefaultOrderParams(orderParams);
        }

        LogUtil.d("OneSDKCore", "OneSDKOrderParams:" + JsonUtil2.toJson(orderParams));

      int needFatigueTip = 0;
      // 判断是否需要防沉迷提示
      try {
        // The classes are looked up by name so this works when that module is absent. Any
        // Exception or Error (missing class or method, a null return during unboxing) leaves
        // needFatigueTip at 0, and the pay goes ahead without the dialog.
        Class<?> mOneFunctionClz = Class.forName("com.brimemex.onefunction.open.OneFunctionSDK");
        Class<?> fatigueApiClz = Class.forName("com.brimemex.onefunction.open.sub.FatigueAPI");
        Class<?> fatigueInfoClz = Class.forName("com.brimemex.onefunction.open.bean.FatigueBaseInfo");

        // A static method, so it is invoked with a null receiver.
        Object mFatigueApiInstance = mOneFunctionClz.getMethod("fatigueAPI").invoke(null);
        Object mFatigueInfoInstance = fatigueApiClz.getMethod("getFatigueBaseInfo").invoke(mFatigueApiInstance);

        Method getRealUser = fatigueInfoClz.getMethod("getRealUser");
        Method getAccountType = fatigueInfoClz.getMethod("getAccountType");

        int realUserValue = (int) getRealUser.invoke(mFatigueInfoInstance);
        int accountTypeValue = (int) getAccountType.invoke(mFatigueInfoInstance);

        // Both values must match. For example, realUser 1 with accountType 0 gives 1, while
        // realUser 1 with accountType 2, or realUser 0, gives 0.
        needFatigueTip  = realUserValue == 1 && accountTypeValue == 0 ? 1 : 0;
      } catch (Exception|Error e) {
        // 忽略异常
        e.printStackTrace();
      }

      boolean needMinorTip = needFatigueTip == 1;
        if (needMinorTip) {
            final BaseOrderParams finalParams = params;
            // Confirming continues the pay with the converted params. Cancelling reports a failure
            // with an empty order id and records the failure in both analytics trackers.
            new MinorTipDialog(gameActivity, orderParams, params, new MinorTipDialog.MinorTipListener() {
                @Override
                public void onConfirm() {
                    payWithChannel(orderParams, finalParams);
                }

                @Override
                public void onCancel() {
                    LogUtil.d("OneSDKCore", "onOneSDKPayOrderFailed\tmsg :MinorOrderTips-dialog-fail");
                    ToastUtil.makeToastOneSDK(gameActivity, OneSDKLocalConfig.getInstance().CORE_PAY_ERROR);
                    mPayCallback.onPayFailed("", "onOneSDKPayOrderFail：msg = " + OneSDKLocalConfig.getInstance().CORE_PAY_ERROR);

                    InnerAnalyticsAPI.getInstance().logOrder_NotifyGameFail();

                    AnalyticsTracker.trackPayFail(orderParams.getProductId(), "", OneSDKLocalConfig.getInstance().CORE_PAY_ERROR);
                }
            }).execute();
        } else {
            payWithChannel(orderParams, params);
        }
    }

    /**
     * 使用支付通道进行真正的支付
     */
    private void payWithChannel(final OneSDKOrderParams orderParams, final BaseOrderParams params) {
        // Relays the channel's results to the game's pay callback and to analytics, posting each
        // to the UI thread and tagging it with the order id from the first stage.
        final ChannelPay mChannelPay = new ChannelPay() {
            // Empty until setOrderId runs. A null order id leaves it empty.
            private String mOrderId = "";

            @Override
            void setOrderId(String orderId) {
                if (null != orderId) {
                    mOrderId = orderId;
                }
            }

            @Override
            public void onCommonChannelPayUnknow(final String msg) {
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // logOrder_ChannelOrderUnknown
                        InnerAnalyticsAPI.getInstance().logOrder_ChannelOrderUnknown(mOrderId);

                        LogUtil.d("OneSDKCore", "onCommonChannelPayUnknow msg :" + msg);
                        mPayCallback.onPayUnkown(mOrderId, msg);

                        // logOrder_NotifyGameUnknown
                        InnerAnalyticsAPI.getInstance().logOrder_NotifyGameUnknown();
                        AnalyticsTracker.trackPaySuccess(orderParams.getProductId());
                    }
                });
            }

            @Override
            public void onCommonChannelPaySucceed() {
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // logOrder_ChannelOrderSuccess
                        InnerAnalyticsAPI.getInstance().logOrder_ChannelOrderSuccess(mOrderId);

                        LogUtil.d("OneSDKCore", "onCommonChannelPaySucceed");
                        mPayCallback.onPaySucceed(mOrderId);

                        // logOrder_NotifyGameSuccess
                        InnerAnalyticsAPI.getInstance().logOrder_NotifyGameSuccess();
                        AnalyticsTracker.trackPaySuccess(orderParams.getProductId());
                    }
                });
            }

            @Override
            public void onCommonChannelPayFail(final int errorCode, final String msg) {
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // logOrder_ChannelOrderFail
                        InnerAnalyticsAPI.getInstance().logOrder_ChannelOrderFail(mOrderId);

                        LogUtil.d("OneSDKCore", "onCommonChannelPayFail errorCode :" + errorCode + "\tmsg :" + msg);
                        ToastUtil.makeToastChannelSDK(gameActivity, channelBase.getChannelName(), OneSDKLocalConfig.getInstance().CORE_PAY_ERROR);
                        mPayCallback.onPayFailed(mOrderId, "onCommonChannelPayFail：msg = " + msg + "\terrorCode = " + errorCode);

                        // logOrder_NotifyGameFail
                        InnerAnalyticsAPI.getInstance().logOrder_NotifyGameFail();

                        AnalyticsTracker.trackPayFail(orderParams.getProductId(), String.valueOf(errorCode), msg);
                    }
                });
            }

            @Override
            public void onCommonChannelPayCancelled() {
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // logOrder_ChannelOrderCancel
                        InnerAnalyticsAPI.getInstance().logOrder_ChannelOrderCancel(mOrderId);

                        LogUtil.d("OneSDKCore", "onCommonChannelPayCancelled");
                        mPayCallback.onPayCancelled(mOrderId);

                        // logOrder_NotifyGameCancel
                        InnerAnalyticsAPI.getInstance().logOrder_NotifyGameCancel();
                        AnalyticsTracker.trackPayCancel(orderParams.getProductId());
                    }
                });
            }

            // Reached only from the request's failure callback, which already posts it to the UI
            // thread.
            @Override
            public void onOneSDKPayOrderFailed(int errorCode, String msg) {
                LogUtil.d("OneSDKCore", "onOneSDKPayOrderFailed errorCode :" + errorCode + "\tmsg :" + msg);
                ToastUtil.makeToastOneSDK(gameActivity, OneSDKLocalConfig.getInstance().CORE_PAY_ERROR);
                mPayCallback.onPayFailed(mOrderId, "onOneSDKPayOrderFail：msg = " + msg + "\terrorCode = " + errorCode);

                // logOrder_NotifyGameFail
                InnerAnalyticsAPI.getInstance().logOrder_NotifyGameFail();

                AnalyticsTracker.trackPayFail(orderParams.getProductId(), String.valueOf(errorCode), msg);
            }

            @Override
            public void onOneSDKPayOrderSucceed() {
                LogUtil.d("OneSDKCore", "onOneSDKPayOrderSucceed");
            }
        };

        // 开始支付流程
        final String pid = params.getProductId();

        //logOrder_OneOrderStart
        InnerAnalyticsAPI.getInstance().logOrder_OneOrderStart();

        // First stage: creates the order on the SDK side. Only on success are the order id and the
        // channel data passed to the channel's onPayImpl, which is the second stage.
        ChannelPayRequest request = new ChannelPayRequest(gameActivity, orderParams, params, new IOneSDKChannelPay() {
            @Override
            public void onOneSDKPayOrderFailed(final int errorCode, final String msg) {
                // logOrder_OneOrderFail
                InnerAnalyticsAPI.getInstance().logOrder_OneOrderFail(orderParams, String.valueOf(errorCode));

                LogUtil.d("OneSDKCore", "onOneSDKPayOrderFailed errorCode :" + errorCode + "\tmsg :" + msg);
                // Codes 9000 to 9999 with a non-empty message show that message as is. For
                // example, 9001 with text shows the text, while 10000, 500, or 9001 with an empty
                // message shows the generic pay error.
                if (errorCode < 10000 && errorCode >= 9000 && !TextUtils.isEmpty(msg)) {
                    ToastUtil.makeToast(gameActivity, msg, false);
                } else {
                    ToastUtil.makeToastOneSDK(gameActivity, OneSDKLocalConfig.getInstance().CORE_PAY_ERROR);
                }
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mChannelPay.onOneSDKPayOrderFailed(errorCode, msg);
                    }
                });
            }

            @Override
            public void onOneSDKPayOrderSucceed(final String chData, final String orderId) {
                // logOrder_OneOrderSuccess
                InnerAnalyticsAPI.getInstance().logOrder_OneOrderSuccess(orderParams, orderId);

                LogUtil.d("OneSDKCore", "onOneSDKPayOrderSucceed orderId :" + orderId + "\textraOne :" + chData);
                // Runs on the request's callback thread and only logs.
                mChannelPay.onOneSDKPayOrderSucceed();
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // logOrder_ChannelOrderStart
                        InnerAnalyticsAPI.getInstance().logOrder_ChannelOrderStart(orderId, pid);

                        // The order id is set before onPayImpl starts, so every channel result the
                        // game receives carries it.
                        mChannelPay.setOrderId(orderId);
                        channelBase.onPayImpl(orderParams, chData, mChannelPay);
                    }
                });
            }
        });
        // Starts the first stage; both outcomes arrive through the callbacks above.
        request.execute();
    }

    /**
     * Adopts the channel's reader, sets its basic values, then reads the named config file. A
     * JSONException propagates to runInit, which fails init.
     */
    private void setupConfigReader(String appKey, String channelVersion, String configFileName, ConfigReader configReader)
      throws JSONException {
        mConfigReader = configReader;
        mConfigReader.setBasic(appKey, channelVersion);
        mConfigReader.readConfigFileName(configFileName);
    }

    /**
     * 防止在短时间内重复调用某个Action引发一些问题
     */
    private boolean checkActionInterval(ActionType type) {
        boolean result;
        final long MIN_INTERVAL = 2000L;
        final long cur = System.currentTimeMillis();
        final long pre = mActionLastTimes.get(type) == null ? 0 : mActionLastTimes.get(type);
        result = cur - pre > MIN_INTERVAL;
        if (result) {
            mActionLastTimes.put(type, cur);
        }
        LogUtil.d("OneSDKCore", "checkInterval result = " + result);
        return result;
    }

    private void dismissFloatView() {
        channelBase.dismissFloatViewImpl();
    }

    /**
     * Double-checked on the multidex class's monitor. If multidex is in use and not yet loaded,
     * the call blocks in wait() until that monitor is notified. An interrupt is only printed and
     * loading continues. A failed instantiation becomes SdkStateException.
     */
    public static void loadChannel() {
      if (channelBase == null) {
          synchronized (SDKMultidexApplication.class) {
              if (SDKMultidexApplication.useMutiDex() && !SDKMultidexApplication.hasLoadMutiDex()) {
                  try {
                      SDKMultidexApplication.class.wait();
                  } catch (InterruptedException e) {
                      e.printStackTrace();
                  }
              }

              try {
                  channelBase = (OneSDKChannelBase) Class.forName("com.brimemex.onesdk.onesdkcommon.onesdkchannel.OneSDKChannel").newInstance();
              } catch (Exception e) {
                  throw new SdkStateException("Loading OneSDKChannel failed!");
              }
          }
      }
    }

  /**
   * Starts with the channel's display name in all three name fields. For channel ids up to 100,
   * including 0 before init, an entry from ChannelsReader replaces it when one exists; an id of
   * 101 keeps the defaults.
   */
  public OneSDKChannel getChannelInfo() {
      OneSDKChannel channel = new OneSDKChannel();
      channel.setBiName(getChannelDisplayName());
      channel.setChannelName(getChannelDisplayName());
      channel.setChannelDesc(getChannelDisplayName());

      if (getChannelId() <= 100) {
          ChannelsReader channelsReader = new ChannelsReader();
          OneSDKChannel channelTemp = channelsReader.getChannel(getChannelId());
          if (channelTemp != null) {
              channel = channelTemp;
          }
      }
      return channel;
  }

  /**
   * A null UUID is logged and turned into "", so callers never get null.
   */
  public String getDeviceUuid() {
      String deviceUUID = DeviceUtils.getDeviceUUID(gameActivity);

      if (deviceUUID == null) {
          LogUtil.e("OneSDKCore", "Please calling 'onesdkGetAppUUID' in or after OneSDK's callback method 'onInitSucceed'!");
          deviceUUID = "";
      }
      return deviceUUID;
  }

  public OneSDKIdentification getChannelIdentification() {
        return channelBase.getChannelIdentification();
    }

    /**
     * These getters read appInfo, so they return "" or 0 until runInit has filled it.
     */
    public String getLoginSchemeVersion() {
        return appInfo == null ? "" : appInfo.getLoginSchemeVersion();
    }

    public int getAppId() {
        return appInfo == null ? 0 : appInfo.getAppId();
    }

    public String getAppKey() {
        return appInfo == null ? "" : appInfo.getAppKey();
    }

    public int getChannelId() {
        return appInfo == null ? 0 : appInfo.getChannelId();
    }

    public String getChannelName() {
        return appInfo == null ? "" : appInfo.getChannelName();
    }

    public String getChannelVersion() {
        return appInfo == null ? "" : appInfo.getChannelVersion();
    }

    public String getPaySchemeVersion() {
        return appInfo == null ? "" : appInfo.getPaySchemeVersion();
    }

    /**
     * Created lazily under the class lock with a second null check, so only one instance is made
     * even under concurrent first calls.
     */
    public OneSDKOrderInfo getOrderInfo() {
        if (orderInfo == null) {
            synchronized (OneSDKCoreManager.class) {
                if (orderInfo == null) {
                    orderInfo = new OneSDKOrderInfo();
                }
            }
        }
        return orderInfo;
    }

    /**
     * Posted to the UI thread. It returns without logging anything when OneSDKDevFacade reports an
     * app id of 0.
     */
    public void onGameRestart() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (OneSDKDevFacade.INSTANCE.getAppId() == 0) {
                    return;
                }

                InnerAnalyticsAPI.getInstance().logStartGame();
                InnerAnalyticsAPI.getInstance().onRestart();
            }
        });
    }

  public OneSDKChannelBase getChannelBase() {
        return channelBase;
    }

    /**
     * Rejects a null activity or callback by throwing to the caller. The rest runs on the UI
     * thread and is throttled, so a second init within 2000 ms is dropped silently. It resets the
     * flags, login state, account and role, and resolves app id and key. The config name follows a
     * fixed pattern: channel "demo", version "1.2" and app id 1001 give
     * "Android_demo_v1.2_1001.config".
     */
    public final void init(final int appId, final String appKey,
                             final IOneSDKAPICallback.IInitCallback initCallBack, final IOneSDKAPICallback.ILoginCallback loginCallback,
                             final IOneSDKAPICallback.ILogoutCallback logoutCallback) {
        gameActivity = OneSDKContext.getGameActivity();
        if (gameActivity == null) {
      throw new SdkParamException("GameActivity is null");
    }

      if (null == initCallBack || null == loginCallback || null == logoutCallback) {
          throw new SdkParamException("IInitCallBack || ILoginCallBack || ILogoutCallBack is null");
      }
      gameActivity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
              if (checkActionInterval(ActionType.INIT)) {
                  mCoreInit = InitState.PROCESSING;
                  mChannelInit = InitState.PROCESSING;
                  mAnalyticsInit = InitState.PROCESSING;
                  mIsLogin = false;

                  account = null;
                  roleInfo = null;

                  int mMetaId = AppMetaUtil.getAppId(gameActivity);
                  String mMetaKey = AppMetaUtil.getAppKey(gameActivity);
                  // Meta-data wins only when both its id and key are valid, so the two are never
                  // mixed. For example, a meta id of 5 with an empty meta key uses both arguments.
                  boolean useMeta = mMetaId > 0 && !TextUtils.isEmpty(mMetaKey);

                  mAppId = useMeta ? mMetaId : appId;
                  mAppKey = useMeta ? mMetaKey : appKey;
                  mChannelId = channelBase.getChannelId();
                  mChannelName = channelBase.getChannelName();
                  mChannelVersion = channelBase.getChannelVersion();

                  configFileName = "Android" + "_" + mChannelName + "_" + "v" + mChannelVersion + "_" + mAppId + ".config";

                  LogUtil.d("OneSDKCore", "channelId = " + mChannelId + "  channelName = " + mChannelName + "  channelVersion = " + mChannelVersion);
                  LogUtil.d("OneSDKCore", "configFileName = " + configFileName);

                  mInitCallBack = initCallBack;
                  mLoginCallback = loginCallback;
                  mLogoutCallback = logoutCallback;

                  // 如果开启了日志，则弹窗提示
                  if (LogUtil.isDebug()) {
                      new AlertDialog.Builder(gameActivity)
                              .setCancelable(false)
                              .setMessage("请注意，您的当前客户端开启了OneSDK的日志开启开关，请游戏研发同学在上线前，关闭相关日志开关代码，不然影响用户使用。")
                              .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {
                                      dialog.dismiss();
                                  }
                              })
                              .show();
                  }

                  runInit();
        }
      }
    });
    }

  private enum InitState {
      PROCESSING,
      SUCCESS,
      FAIL
    }

  private enum ActionType {
    INIT,
    LOGIN,
    PAY,
    LOGOUT
  }

  /**
   * Runs a LoginRequest on the UI thread for the given activity, sending its results to the given
   * channel listener.
   */
  protected void startLogin(final Activity activity, final BaseLoginParams loginParams,
                            final IOneSDKChannelLogin channelLogin) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginRequest request = new LoginRequest(activity, loginParams, channelLogin);
                request.execute();
            }
        });
    }

    public void setLoginCallback(IOneSDKAPICallback.ILoginCallback loginCallback) {
        this.mLoginCallback = loginCallback;
    }

    public void setLogoutCallback(IOneSDKAPICallback.ILogoutCallback logoutCallback) {
        this.mLogoutCallback = logoutCallback;
    }

    /**
     * Runs on the calling thread with no init or login check.
     */
    public void bindChannelUser(final OneSDKChannelUserInfo userInfo) {
        ChannelUserInfoRequest request = new ChannelUserInfoRequest(gameActivity, userInfo);
        request.execute();
    }

    public void pay(final OneSDKOrderParams orderParams, final IOneSDKAPICallback.IPayCallback payCallBack) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored before the checks, so the results of any pay still in progress go to the
                // latest callback. Rejected calls never call it.
                mPayCallback = payCallBack;
                if (!checkActionInterval(ActionType.PAY)) return;
                // Check init state
                if (!checkInitReady()) return;
                // Check login
                if (!checkLogin()) return;
                startPay(orderParams);
            }
        });
    }

    /**
     * No interval check here, because pay() performs it. A null conversion fails the pay.
     */
    public void purchase(final OneSDKPurchaseInfo purchaseInfo, final IOneSDKAPICallback.IPayCallback payCallback) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Check init state
                if (!checkInitReady()) return;
                // Check login
                if (!checkLogin()) return;

                OneSDKOrderParams orderParams = Purchase2PayParams.convert(purchaseInfo);
                if (null == orderParams) {
                    payCallback.onPayFailed("", "purchaseInfo is null");
                    return;
                } else {
                    orderParams.setExchangeRate(1);
                    orderParams.setBalance("0");
                    // The role data comes from the last create-role, enter-server or level-up
                    // report, and is cleared by login, logout and exit-server.
                    orderParams.setVip(roleInfo == null ? "0" : roleInfo.getVip());
                    orderParams.setLv(roleInfo == null ? "0" : roleInfo.getLevel());
                    orderParams.setPartyName("");
                    orderParams.setCompany("");
                    orderParams.setCurrencyName("");
                    orderParams.setProductDesc(orderParams.getProductName());
                    orderParams.setAppName(AppInfoUtil.getAppName(gameActivity));
                }
                pay(orderParams, payCallback);
            }
        });
    }

    /**
     * A null userInfo is ignored, and the complete callback is then never called. Otherwise the
     * shared role info is updated before the channel is told.
     */
    public void submitCreateRole(final OneSDKUserInfo userInfo, final IOneSDKAPICallback.ICompleteCallback completeCallback) {
      if (userInfo != null) {
        gameActivity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            getRoleInfo().updateRoleInfo(userInfo);
            LogUtil.d("OneSDKCore", "OneSDKUserInfo:" + JsonUtil2.toJson(userInfo));
            channelBase.submitCreateRoleUserinfo(userInfo, wrapCompleteCallback(completeCallback));

          }
        });
      }
    }

    /**
     * Posted to the UI thread so the game's logout callback always runs there.
     */
    public void notifyLogoutFailed(final String errorMsg) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("OneSDKCore", "onChannelLogoutFail msg :" + errorMsg);
                mLogoutCallback.onLogoutFailed(errorMsg);
            }
        });
    }

    /**
     * An unsupported function is only logged; the listeners are never called.
     */
    public void callCommonFunction(String functionName, OneSDKParam param, IOneSDKListener... listeners) {

        if (channelBase.commonIsSupportFunction(functionName)) {
            LogUtil.d("OneSDKCore", "onesdkCommonCallFunction :" + functionName + ": true");
            channelBase.commonCallFunction(functionName, param, listeners);
        } else {
            LogUtil.d("OneSDKCore", "onesdkCommonCallFunction :" + functionName + ": false");
        }
    }

    public void setDebug(boolean isDebug) {
        LogUtil.setDebug(isDebug);
    }

  public void submitEnterServer(final OneSDKUserInfo userInfo,
                                final IOneSDKAPICallback.ICompleteCallback completeCallback) {
      if (userInfo != null) {
          gameActivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  getRoleInfo().updateRoleInfo(userInfo);
                  LogUtil.d("OneSDKCore", "OneSDKUserInfo:" + JsonUtil2.toJson(userInfo));
                  channelBase.submitEnterServerUserinfo(userInfo, wrapCompleteCallback(completeCallback));
              }
          });
      }
    }

    public boolean isCommonFunctionSupported(String functionName) {
        return channelBase.commonIsSupportFunction(functionName);
    }

    /**
     * Reads from the reader that runInit set up. The login and pay config getters below work the
     * same way.
     */
    public HashMap<String, Param> getInitConfig() {
        return mConfigReader.getInitConfig();
    }

    public void submitLevelUp(final OneSDKUserInfo userInfo, final IOneSDKAPICallback.ICompleteCallback completeCallback) {
        if (userInfo != null) {
            gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getRoleInfo().updateRoleInfo(userInfo);
                    LogUtil.d("OneSDKCore", "OneSDKUserInfo:" + JsonUtil2.toJson(userInfo));
                    channelBase.submitLevelUpUserinfo(userInfo, wrapCompleteCallback(completeCallback));
                }
            });
        }
    }

    public HashMap<String, Param> getLoginConfig() {
        return mConfigReader.getLoginConfig();
    }

  /**
   * Unlike the other role reports, this clears the shared role info instead of updating it.
   */
  public void submitExitServer(final OneSDKUserInfo userInfo, final IOneSDKAPICallback.ICompleteCallback completeCallback) {
    if (userInfo != null) {
      gameActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          roleInfo = null;
          LogUtil.d("OneSDKCore", "OneSDKUserInfo:" + JsonUtil2.toJson(userInfo));
          channelBase.submitExitServerUserinfo(userInfo, wrapCompleteCallback(completeCallback));
        }
      });
    }
  }

    public HashMap<String, Param> getPayConfig() {
        return mConfigReader.getPayConfig();
    }

    /**
     * Throttled and checked for init but not for login. Failures and cancellation go to the login
     * callback on the UI thread. The channel-level success only logs; the OneSDK-level success
     * marks the user logged in, clears the role, passes the shared account's user id and token,
     * and shows the float view.
     */
    public void login() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!checkActionInterval(ActionType.LOGIN)) return;
                // Check init state
                if (!checkInitReady()) return;

                // logLogin_Start
                InnerAnalyticsAPI.getInstance().logLoginBeginSDK();
                AnalyticsTracker.trackLoginStart();

                channelBase.onLoginImpl(new IChannelLogin() {

                    @Override
                    public void onOneSDKLoginFail(final int errorCode, final String msg) {
                        gameActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("OneSDKCore", "onOneSDKLoginFail errorCode :" + errorCode + "\tmsg :" + msg);

                                // logOneLogin_LoginFailure OneSDK登录失败
                                AnalyticsTracker.trackLoginFail(errorCode, msg);
                                mLoginCallback.onLoginFailed("OneSDKChannelLoginFail：msg = " + msg + "\terrorCode = " + errorCode);
                            }
                        });

                    }

                    @Override
                    public void onCommonChannelLoginFail(final int errorCode, final String msg) {
                        gameActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("OneSDKCore", "onCommonChannelLoginFail errorCode :" + errorCode + "\tmsg :" + msg);
                                // Only a channel-level failure shows a toast; a OneSDK-level
                                // failure does not.
                                ToastUtil.makeToastChannelSDK(gameActivity, getChannelDisplayName(), OneSDKLocalConfig.getInstance().CORE_LOGIN);

                                // logOneLogin_LoginFailure 渠道登录失败
                                AnalyticsTracker.trackLoginFail(errorCode, msg);
                                mLoginCallback.onLoginFailed("CommonChannelLoginFail：msg = " + msg + "\terrorCode = " + errorCode);
                            }
                        });

                    }

                    @Override
                    public void onCommonChannelLoginCancelled() {
                        gameActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("OneSDKCore", "onCommonChannelLoginCancelled");

                                // logOneLogin_LoginFailure 登录取消
                                AnalyticsTracker.trackLoginCancel();
                                mLoginCallback.onLoginCancelled();
                            }
                        });
                    }

                    @Override
                    public void onCommonChannelLoginSucceed() {
                        LogUtil.d("OneSDKCore", "onCommonChannelLoginSucceed");
                    }

                    @Override
                    public void onOneSDKLoginSucceed() {
                        gameActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("OneSDKCore", "onOneSDKLoginSucceed");

                                // logLogin_LoginSuccess ，表示onesdk登陆成功
                                InnerAnalyticsAPI.getInstance().logLoginSuccessSDK();

                                roleInfo = null;
                                mIsLogin = true;

                                // logOneLogin_LoginSuccess OneSDK登录成功
                                AnalyticsTracker.trackLoginSuccess();

                                // getAccount creates an empty account when none exists, so this
                                // never sees a null account.
                                mLoginCallback.onLoginSucceed(getAccount().getUserId(), getAccount().getToken());

                                showFloatView();

                            }
                        });
                    }
                });
            }
        });

    }

  /**
   * logout方法主流程：
   * 1.在onLogoutImpl方法中调用渠道的退登；
   * 2.渠道退登成功后，回调onChannelLogoutSucceed方法，
   * 在onChannelLogoutSucceed方法中进行业务层关于退登的逻辑处理；
   * 3.渠道退登失败(或取消)，回调onChannelLogoutFail方法
   */
    public void logout() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!checkActionInterval(ActionType.LOGOUT)) return;
                // Check init state
                if (!checkInitReady()) return;
                // Check login
                if (!checkLogin()) return;

                // Channel failure reports through notifyLogoutFailed; channel success goes to
                // onLogoutDone.
                channelBase.onLogoutImpl(new IChannelLogout() {

                    @Override
                    public void onChannelLogoutFail(String msg) {
                        notifyLogoutFailed(msg);
                    }

                    @Override
                    public void onChannelLogoutSucceed() {
                        onLogoutDone();
                    }
                });
            }
        });
    }

  /**
   * Public and also reached from logout. The checks run on the calling thread. Once they pass, the
   * login, account and role are cleared on the UI thread before the game is notified and the float
   * view is hidden.
   */
  public void onLogoutDone() {
    // Check init state
    if (!checkInitReady()) return;
    // Check login
    if (!checkLogin()) return;

    gameActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // logLogin_Logout，表示onesdk登出成功
        InnerAnalyticsAPI.getInstance().logLogoutSDK();
        mIsLogin = false;
        account = null;
        roleInfo = null;
        mLogoutCallback.onLogoutSucceed();
        dismissFloatView();
      }
    });
  }

  public void destroyFloatView() {
        channelBase.destroyFloatViewImpl();
    }

    /**
     * Ignores the analytics flag, so this can be true before onInitSucceed has been called.
     */
    public boolean isInitialized() {
        boolean result = mCoreInit == InitState.SUCCESS && mChannelInit == InitState.SUCCESS;
        if (!result) {
            LogUtil.d("OneSDKCore", "checkInit " + (result));
        }
        return result;
    }

    public boolean isLoggedIn() {
        return mIsLogin;
    }

    public boolean isDebug() {
        return LogUtil.isDebug();
    }

    /**
     * Reads through getAccount, which creates an empty account when none exists, so this never
     * throws on a missing account. The token, IP, new-user and previous-login getters below behave
     * the same way.
     */
    public String getUserId() {
        return getAccount().getUserId();
    }

    public String getToken() {
        return getAccount().getToken();
    }

    public int getSdkChannelId() {
        return channelBase.getChannelId();
    }

    public int getMainChannelId() {
        return channelBase.getMainChannelId();
    }

    public int getDeviceId() {
        return DeviceUtil2.getDeviceId(gameActivity);
    }

    public String getChannelDisplayName() {
        return channelBase.getChannelName();
    }

    public int getPlatformType() {
        return 2;
    }

    /**
     * For example, name "x" with id 12 gives "x_12"; before init it gives "_0".
     */
    public String getChannelKey() {
        return getChannelName() + "_" + getChannelId();
    }

    public String getChannelDeviceKey() {
        return getChannelId() + "_" + DeviceUtil2.getDeviceId(gameActivity);
    }

    public String getIp() {
        return getAccount().getIP();
    }

    public boolean isNewUser() {
        return getAccount().isNewUser();
    }

    public long getPrevLoginTime() {
        return getAccount().getPrevLoginTime();
    }

    /**
     * Created lazily under the class lock; init and logout set it back to null.
     */
    public OneSDKAccount getAccount() {
        if (account == null) {
            synchronized (OneSDKCoreManager.class) {
                account = new OneSDKAccount();
            }
        }
        return account;
    }

    public OneSDKRoleInfo getRoleInfo() {
        if (roleInfo == null) {
            synchronized (OneSDKCoreManager.class) {
                roleInfo = new OneSDKRoleInfo();
            }
        }
        return roleInfo;
    }
}
