/*
 * Runs a three-step chain. First a non-cancelable dialog on the UI thread, then
 * CancellationCheckRequest, then CancellationCancelRequest, each step starting only after the
 * previous one succeeds. Every failure path goes through fail, which logs, shows the generic
 * login-failure toast and calls ReloginCallback. These paths are the negative button, a Volley
 * error, a network error, a nonzero code and a missing cancellationId. The success path never
 * calls the callback; it starts a fresh login through OneSDKCoreManager. The singleton holds no
 * fields, and everything travels as method parameters.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.brimemex.onesdk.onesdkcore.bean.NewApiResponseCommon;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.request.CancellationCancelRequest;
import com.brimemex.onesdk.onesdkcore.request.CancellationCheckRequest;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.brimemex.onesdk.onesdkcore.util.ToastUtil;

/**
 * Login of an account that is pending cancellation (server code 9009): the user may withdraw the
 * cancellation (check, then cancel it on the server) and log in again; any other outcome fails
 * the login.
 */
public final class ReloginManager {
    private static final String TAG = "OneSDKRelogin";
    /**
     * Created eagerly and stateless, so overlapping relogins share no data.
     */
    private static final ReloginManager INSTANCE = new ReloginManager();

    /**
     * There is only a failure method, because success is reported by the restarted login.
     */
    public interface ReloginCallback {
        void onReloginFailed();
    }

    private ReloginManager() {
    }

    public static ReloginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Callers may be on any thread, since the dialog is posted through runOnUiThread.
     */
    public void relogin(final Activity activity, final String uid, final String tempToken, final String msg,
                        final ReloginCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneSDKLocalConfig texts = OneSDKLocalConfig.getInstance();
                // Non-cancelable, so back presses and outside taps cannot close the dialog. One of
                // the two buttons must be chosen, so either check or onReloginFailed runs. An
                // empty msg shows the tip alone; msg "A" shows "A" with the tip on the next line.
                new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setMessage(TextUtils.isEmpty(msg) ? texts.CORE_RELOGIN_TIP : msg + "\n" + texts.CORE_RELOGIN_TIP)
                        .setPositiveButton(texts.CORE_CONFIRM, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // uid and tempToken are passed through unchanged to both server
                                // steps.
                                check(activity, uid, tempToken, callback);
                            }
                        })
                        .setNegativeButton(texts.CORE_CANCEL, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining counts as a failed login, but without the toast or log
                                // that fail adds.
                                callback.onReloginFailed();
                            }
                        })
                        .show();
            }
        });
    }

    private void check(final Activity activity, final String uid, final String tempToken, final ReloginCallback callback) {
        new CancellationCheckRequest(activity, uid, tempToken, new CancellationCheckRequest.CancellationCheckCallback() {
            @Override
            public void onError(VolleyError error) {
                fail(activity, "check error: " + error, callback);
            }

            @Override
            public void onSuccess(NewApiResponseCommon response) {
                // A null data map and a missing key both give null. Any other value is accepted
                // and turned into text, so a numeric 123 becomes "123".
                Object cancellationId = response.getData() == null ? null : response.getData().get("cancellationId");
                // Failure needs only one of the two conditions, so code 0 without a cancellationId
                // still fails.
                if (response.getCode() != 0 || cancellationId == null) {
                    fail(activity, "check failed: " + response.getCode() + " " + response.getMsg(), callback);
                } else {
                    cancel(activity, uid, tempToken, String.valueOf(cancellationId), callback);
                }
            }

            @Override
            public void onNetworkError(String errorText) {
                // The network error text is logged as given, with no prefix.
                fail(activity, errorText, callback);
            }
        }).execute();
    }

    private void cancel(final Activity activity, String uid, String tempToken, String cancellationId,
                        final ReloginCallback callback) {
        new CancellationCancelRequest(activity, uid, tempToken, cancellationId, new CancellationCancelRequest.CancellationCancelCallback() {
            @Override
            public void onError(VolleyError error) {
                fail(activity, "cancel error: " + error, callback);
            }

            @Override
            public void onSuccess(NewApiResponseCommon response) {
                // A nonzero code fails, and the return keeps the login from restarting.
                if (response.getCode() != 0) {
                    fail(activity, "cancel failed: " + response.getCode() + " " + response.getMsg(), callback);
                    return;
                }
                // On this path the callback is never called.
                LogUtil.d(TAG, "cancellation withdrawn, logging in again");
                // The new login reports through the game's login callback as any login does.
                OneSDKCoreManager.getInstance().login();
            }

            @Override
            public void onNetworkError(String errorText) {
                fail(activity, errorText, callback);
            }
        }).execute();
    }

    /**
     * The toast shows CORE_LOGIN whatever the cause, so the specific reason appears only in the
     * error log.
     */
    private void fail(Activity activity, String reason, ReloginCallback callback) {
        LogUtil.e(TAG, reason);
        ToastUtil.makeToastOneSDK(activity, OneSDKLocalConfig.getInstance().CORE_LOGIN);
        callback.onReloginFailed();
    }
}
