/*
 * Runs the real-name check flow through dialogs. startRealNameCertify shows an input dialog for
 * name and ID number, whose confirm button validates both and opens a second confirmation dialog.
 * Confirming there sends the data through RealNameReportTask. Its asynchronous result is handled
 * by certifyToServer, which, depending on the code, dismisses the input dialog and notifies the
 * callbacks, or shows a toast and clears the fields. The input dialog is held in one static field
 * shared by all these steps, and every show or dismiss first checks that the activity behind the
 * context is still alive.
 */
package com.brimemex.fatigue.certify;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brimemex.fatigue.certify.callback.CertifyResultListener;
import com.brimemex.fatigue.certify.channel.CertifyValidator;
import com.brimemex.fatigue.certify.channel.ToastHelper;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.certify.view.EditTextWithClearButton;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.request.RealNameReportTask;
import com.brimemex.fatigue.util.DeviceInfoUtil;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.JsonUtil2;
import com.brimemex.fatigue.util.NetworkStateHelper;
import com.brimemex.fatigue.util.ResourceUtil;

public class RealNameCertifier {

    /**
     * The current input dialog. startRealNameCertify replaces it, and the result handler and
     * onCertifyFailed later dismiss it or clear its fields, so only the latest dialog is acted on.
     */
    private static Dialog certifyDialog;

    public static void startRealNameCertify(final Context context, final String appId, final String token, final int certifyType,
                                            final int sourceType, final String sourceId, final int deviceType,
                                            final String userId, final String channelUserId, String tipsText,
                                            final ISetCertifyIntentCallback intentCallback, final CertifyResultListener resultListener) {
        if (context != null) {
            FatigueLog.logDebug("FatiguePlatform", "spareRealNameStart userId=" + userId);
        }
        try {
            // A dialog that is still showing is dismissed and replaced. If the activity is no
            // longer alive, the method returns and shows nothing new. Any exception here is
            // printed, and a new dialog is built anyway.
            if (certifyDialog != null && certifyDialog.isShowing()) {
                if (!DeviceInfoUtil.isActivityAlive("FatiguePlatform", context)) {
                    FatigueLog.logError("FatiguePlatform", "showCertifyDialog dismiss context not invalid!!!");
                    return;
                }
                certifyDialog.dismiss();
                certifyDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        certifyDialog = new Dialog(context);
        certifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and all view ids are looked up by resource name, so the layout must define
        // each of these names.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "lib_fatigue_certify_input_real_name_info", "layout"), null);
        TextView tips = view.findViewById(ResourceUtil.getResourceId(context, "lib_certify_input_info_tips", "id"));
        final EditTextWithClearButton nameEdit = view.findViewById(ResourceUtil.getResourceId(context, "lib_certify_input_name_edit", "id"));
        final EditTextWithClearButton cardNumEdit = view.findViewById(ResourceUtil.getResourceId(context, "lib_certify_input_card_num_edit", "id"));
        // A null or empty tipsText leaves the tip text defined in the layout.
        if (!TextUtils.isEmpty(tipsText)) {
            tips.setText(tipsText);
        }
        Button confirmButton = view.findViewById(ResourceUtil.getResourceId(context, "lib_certify_input_confirm_button", "id"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed and checked before the ID number; when the validator returns
                // true, the click ends here and no confirmation dialog opens.
                String realName = nameEdit.getText().toString().trim();
                if (CertifyValidator.validateName(context, realName)) {
                    return;
                }
                String cardNum = cardNumEdit.getText().toString().trim();
                if (CertifyValidator.validateIdCard(context, cardNum)) {
                    return;
                }
                showConfirmDialog(context, appId, token, certifyType, sourceType, sourceId, deviceType,
                        userId, channelUserId, realName, cardNum, resultListener, intentCallback);
            }
        });
        certifyDialog.setContentView(view);
        certifyDialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes this dialog. In this class it closes
        // only on the success and 300003 results, or when a new start call replaces it.
        certifyDialog.setCancelable(false);

        if (!DeviceInfoUtil.isActivityAlive("FatiguePlatform", context)) {
            FatigueLog.logError("FatiguePlatform", "showCertifyDialog show context not invalid!!!");
            return;
        }
        certifyDialog.show();
        // Sizing happens after show(). The current window attributes are copied first, so only
        // width and height change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window dialogWindow = certifyDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            lp.copyFrom(dialogWindow.getAttributes());
            // In landscape the dialog is 565 dp wide and full height; in portrait it is full width
            // and 320 dp tall.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width = ResourceUtil.dpToPx(context, 565);
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = ResourceUtil.dpToPx(context, 320);
            }

            dialogWindow.setAttributes(lp);
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    private static void showConfirmDialog(final Context context, final String appId, final String token, final int certifyType,
                                          final int sourceType, final String sourceId, final int deviceType, final String userId,
                                          final String channelUserId, String realName, String cardNum, CertifyResultListener resultListener,
                                          final ISetCertifyIntentCallback intentCallback) {
        // The confirmation dialog is local and is not stored in certifyDialog. It ignores outside
        // touches but stays cancelable with the back key, because setCancelable is not called.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "lib_fatigue_certify_alert_dialog", "layout"), null);
        Button cancelBtn = view.findViewById(ResourceUtil.getResourceId(context, "lib_certify_negativeButton", "id"));
        Button confirmBtn = view.findViewById(ResourceUtil.getResourceId(context, "lib_certify_positiveButton", "id"));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    if (!DeviceInfoUtil.isActivityAlive("FatiguePlatform", context)) {
                        FatigueLog.logError("FatiguePlatform", "showConfirmDialog cancelBtn dismiss context not invalid!!!");
                        return;
                    }
                    dialog.dismiss();
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts before this dialog is dismissed. Its result arrives later and
                // acts on certifyDialog, not on this dialog.
                certifyToServer(context, appId, token, certifyType, sourceType, sourceId, deviceType, userId,
                        channelUserId, realName, cardNum, resultListener, intentCallback);
                if (dialog != null) {
                    if (!DeviceInfoUtil.isActivityAlive("FatiguePlatform", context)) {
                        FatigueLog.logError("FatiguePlatform", "showConfirmDialog confirmBtn dismiss context not invalid!!!");
                        return;
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        if (!DeviceInfoUtil.isActivityAlive("FatiguePlatform", context)) {
            FatigueLog.logError("FatiguePlatform", "showConfirmDialog show context not invalid!!!");
            return;
        }
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Sets the style resource "LibTipDialog_EnterAnimationDialog", looked up by name, as
            // the window's animation style.
            dialogWindow.setWindowAnimations(ResourceUtil.getResourceId(context, "LibTipDialog_EnterAnimationDialog", "style"));
        }

    }

    private static void certifyToServer(final Context context, String appId, String token, int certifyType, int sourceType, String sourceId,
                                        int deviceType, String userId, String channelUserId, String name, String cardNo,
                                        final CertifyResultListener resultListener, final ISetCertifyIntentCallback intentCallback) {
        // A network type of -1 is treated as no connection: a toast is shown and the method
        // returns without calling either callback.
        if (NetworkStateHelper.getInstance(context).getActiveNetworkType() == -1) {
            FatigueLog.logDebug("FatiguePlatform", "certifyToServer Network error");
            ToastHelper.showShort(context, "网络连接不可用，请检查您当前的网络连接是否正常.");
            return;
        }

        RealNameReportTask.create(context, appId, token, certifyType, sourceType, sourceId, deviceType,
                userId, channelUserId, name, cardNo, new CertifyResultListener() {
            @Override
            public void onCertifyResult(int code, String msg, FatigueManageBaseInfo info) {
                FatigueLog.logDebug("FatiguePlatform", "certifyToServer code=" + code + " message=" + msg + " info=" + JsonUtil2.toJson(info));
                // Code 0 counts as success only when info is non-null. resultListener is called
                // before the activity check, so it still fires when that check returns early.
                // intentCallback receives 0 only after the dialog has been dismissed.
                if (code == 0) {
                    if (info != null) {
                        ToastHelper.showShort(context, "实名认证成功");
                        if (resultListener != null) {
                            resultListener.onCertifyResult(code, msg, info);
                        }
                        if (certifyDialog != null && certifyDialog.isShowing()) {
                            if (!DeviceInfoUtil.isActivityAlive("FatiguePlatform", context)) {
                                FatigueLog.logError("FatiguePlatform", "certifyToServer SUCCEED_CODE context not invalid!!!");
                                return;
                            }
                            certifyDialog.dismiss();
                        }

                        if (intentCallback != null) {
                            intentCallback.setCertifyIntent(0);
                        }
                    } else {
                        // Code 0 with null info is handled like any other failure: a toast is
                        // shown, the fields are cleared and neither callback is called.
                        onCertifyFailed(context, msg);
                    }
                } else if (code == 300003) {
                    // token 失效
                    if (certifyDialog != null && certifyDialog.isShowing()) {
                        if (!DeviceInfoUtil.isActivityAlive("FatiguePlatform", context)) {
                            FatigueLog.logError("FatiguePlatform", "certifyToServer FAIL_TOKEN_INVALID_CODE context not invalid!!!");
                            return;
                        }
                        certifyDialog.dismiss();
                    }
                    // On this path intentCallback receives 1 and resultListener is never called.
                    // The server message is shown, or the default text when the message is empty.
                    if (intentCallback != null) {
                        intentCallback.setCertifyIntent(1);
                    }

                    ToastHelper.showShort(context, TextUtils.isEmpty(msg) ? "实名认证失败" : msg);
                } else {
                    // Any other code only shows a toast and clears the input; the dialog stays
                    // open so the user can try again.
                    onCertifyFailed(context, msg);
                }
            }
        }).execute();
    }

    private static void onCertifyFailed(Context context, String msg) {
        // Both input fields are emptied so the user must type the name and ID number again.
        // Nothing is cleared when certifyDialog is null.
        ToastHelper.showShort(context, TextUtils.isEmpty(msg) ? "实名认证失败" : msg);
        if (certifyDialog != null) {
            EditTextWithClearButton nameEdit = certifyDialog.findViewById(ResourceUtil.getResourceId(context, "lib_certify_input_name_edit", "id"));
            nameEdit.setText("");
            EditTextWithClearButton cardNumEdit = certifyDialog.findViewById(ResourceUtil.getResourceId(context, "lib_certify_input_card_num_edit", "id"));
            cardNumEdit.setText("");
        }
    }
}
