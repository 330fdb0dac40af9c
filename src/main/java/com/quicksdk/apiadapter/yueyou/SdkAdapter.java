/*
 * Connects QuickSDK's init and exit calls to the RhPlatform singleton, and routes every channel
 * callback to the adapter that reports it. init registers listeners for init, logout, login,
 * switch account, exit and pay on RhPlatform, then calls RhPlatform init. Later channel events
 * therefore arrive here, at UserAdapter or at PayAdapter. Each outcome method logs, then forwards
 * to the QuickSDK notifier for that event when one is set. An exception thrown by a channel call
 * is first reported to ExCollector under the matching ExNode.
 */
package com.quicksdk.apiadapter.yueyou;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.dalsabex.RhToken;
import com.dalsabex.platform.RhExitListener;
import com.dalsabex.platform.RhInitListener;
import com.dalsabex.platform.RhLoginListener;
import com.dalsabex.platform.RhLogoutListener;
import com.dalsabex.platform.RhPayListener;
import com.dalsabex.platform.RhPlatform;
import com.dalsabex.platform.RhSwitchAccountListener;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {

    private boolean initialized = false;
    /**
     * Read from ActivityAdapter.channelTag when the class initializes, and shared by all log
     * output here, including the static printThrowableInfo.
     */
    private static String logTag = ActivityAdapter.channelTag;

    /**
     * The JVM loads AdapterHolder only on the first getInstance call, so the single instance is
     * created lazily and once, with no explicit locking.
     */
    private static class AdapterHolder {
        static SdkAdapter instance = new SdkAdapter();
    }

    public static SdkAdapter getInstance() {
        return AdapterHolder.instance;
    }

    /**
     * 控制台打印错误信息
     * @param e 错误
     */
    public static void printThrowableInfo(Throwable e) {
        Log.e(logTag, "====printThrowableInfo begin====");
        // The stack trace, causes included, is written into a StringWriter so it reaches the log
        // as one Log.e entry between the begin and end markers.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        Log.e(logTag, sw.toString());
        Log.e(logTag, "====printThrowableInfo end====");
    }

    @Override
    public void checkUpdate(Activity activity) {

    }

    @Override
    public void exit(final Activity activity) {
        Log.d(logTag, "exit");
        // hasExitGameDialog decides who finishes the exit. If the channel shows its own dialog,
        // the result comes later through the RhExitListener set in init. Otherwise success is
        // reported at once.
        try {
            if (RhPlatform.getInstance().hasExitGameDialog()) {
                // 渠道有退出提示框，调用渠道退出
                RhPlatform.getInstance().exit(activity);
            } else {
                exitSuccessed();
            }
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.EXIT);
            exitFailed(e);
        }
    }

    /**
     * 退出失败
     * @param msg 退出消息
     */
    public void exitFailed(String msg) {
        Log.e(logTag, "exit failed :" + msg);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(msg == null? "" : msg, "");
        }
    }

    /**
     * 退出失败
     * @param e 错误
     */
    public void exitFailed(Throwable e) {
        Log.e(logTag, "exit failed");
        printThrowableInfo(e);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            // getMessage() is passed as is, so an exception with no message sends null here, while
            // initFailed(Throwable) falls back to toString().
            QuickSDK.getInstance().getExitNotifier().onFailed(e.getMessage(), "");
        }
    }

    /**
     * 退出成功
     */
    public void exitSuccessed() {
        Log.d(logTag, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    @Override
    public String getChannelSdkVersion() {
        // Both version values are fixed literals and never query the channel SDK.
        return "2.3.7";
    }

    @Override
    public String getSdkSubVersion() {
        return "14";
    }

    @Override
    public void init(final Activity activity) {
        Log.d(logTag, "init");

        // Every listener is registered before RhPlatform init is called, so the init result and
        // any later event have a listener to reach.
        try {
            // 添加初始化回调
            RhPlatform.getInstance().setInitListener(new RhInitListener() {
                @Override
                public void onSuccess() {
                    initSuccessed();
                }

                @Override
                public void onFailed(String s) {
                    initFailed(s);
                }
            });

            // 添加注销回调
            RhPlatform.getInstance().setLogoutListener(new RhLogoutListener() {

                @Override
                public void onSuccess() {
                    // A channel-side logout goes through UserAdapter.logoutSuccessed, which also
                    // clears the stored user.
                    UserAdapter.getInstance().logoutSuccessed();
                }

                @Override
                public void onFailed(String s) {
                    UserAdapter.getInstance().logoutFailed(s);
                }
            });

            // 添加登录回调
            RhPlatform.getInstance().setLoginListener(new RhLoginListener() {
                @Override
                public void onCancel() {
                    UserAdapter.getInstance().loginCanceled();
                }

                @Override
                public void onFailed(String s) {
                    UserAdapter.getInstance().loginFailed(s);
                }

                @Override
                public void onSuccess(RhToken token) {
                    // The numeric channel uid is turned into text with String.valueOf. The
                    // activity passed on is the one given to init, not the one given to login.
                    String userToken = token.getToken();
                    String channelUID = String.valueOf(token.getDalsaBexUid());
                    String channelUserName = token.getUsername();
                    UserAdapter.getInstance().loginSuccessed(activity, channelUID, channelUserName, userToken);
                }
            });

            // 添加切换账号回调
            RhPlatform.getInstance().setSwitchAccountListener(new RhSwitchAccountListener() {
                @Override
                public void onCancel() {
                    UserAdapter.getInstance().switchAccountCanceled();
                }

                @Override
                public void onFailed(String s) {
                    UserAdapter.getInstance().switchAccountFailed(s);
                }

                @Override
                public void onSuccess(RhToken token) {
                    // Same token mapping as login, sent to the switch-account path so the
                    // switch-account notifier receives the result.
                    String userToken = token.getToken();
                    String channelUID = String.valueOf(token.getDalsaBexUid());
                    String channelUserName = token.getUsername();
                    UserAdapter.getInstance().switchAccountSuccessed(activity, channelUID, channelUserName, userToken);
                }
            });

            // 添加退出回调
            RhPlatform.getInstance().setExitListener(new RhExitListener() {
                @Override
                public void onSuccess() {
                    // This listener completes an exit only in the branch of exit where the channel
                    // shows its own dialog.
                    exitSuccessed();
                }

                @Override
                public void onFailed(String s) {
                    exitFailed(s);
                }
            });

            // 添加支付回调
            RhPlatform.getInstance().setPayListener(new RhPayListener() {
                @Override
                public void onCancel() {
                    // Pay outcomes carry no order data; PayAdapter receives only the kind of
                    // result, plus the message on failure.
                    PayAdapter.getInstance().payCanceled();
                }

                @Override
                public void onFailed(String s) {
                    PayAdapter.getInstance().payFailed(s);
                }

                @Override
                public void onSuccess() {
                    PayAdapter.getInstance().paySuccessed();
                }
            });

            // 初始化
            RhPlatform.getInstance().init(activity);
        } catch (Exception e) {
            // Any exception from registering listeners or from RhPlatform init is reported under
            // the INIT node.
            ExCollector.reportError(e, ExNode.INIT);
            initFailed(e);
        }
    }

    /**
     * 初始化失败
     * @param msg 失败消息
     */
    public void initFailed(String msg) {
        Log.e(logTag, "init failed:" + msg);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(msg == null? "" : msg, "");
        }
    }

    /**
     * 初始化失败
     * @param e 错误
     */
    public void initFailed(Throwable e) {
        Log.e(logTag, "init failed");
        printThrowableInfo(e);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            // When the exception has no message, toString() is sent instead, so the notifier
            // always gets non-null text such as the exception's class name.
            QuickSDK.getInstance().getInitNotifier().onFailed(e.getMessage() == null ? e.toString() : e.getMessage(), "");
        }
    }

    /**
     * 初始化成功
     */
    public void initSuccessed(){
        Log.d(logTag, "init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    @Override
    public boolean isShowExitDialog() {
        // Uses the same check as exit, so callers learn whether the channel shows its own exit
        // dialog.
        return RhPlatform.getInstance().hasExitGameDialog();
    }
}
