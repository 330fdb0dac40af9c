/*
 * Shows a full-screen dialog, after a QR code is scanned, asking the user to confirm logging in to
 * the PC client named by appName. newInstance puts the app id, key, name and scanned value into
 * fragment arguments. onCreateView finds the views, binds those arguments and click handlers,
 * applies window flags and starts a ten-minute expiry timer. Tapping the confirm area checks the
 * network and runs a QrVerifyTask: success reports true to the callback and closes the dialog.
 * Failure, error or expiry instead show a tip dialog whose button closes this one and reports
 * false, so setCallback must be called before any result arrives.
 */
package com.brimemex.fatigue.qrcode.scan;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.fatigue.callback.ResultCallback;
import com.brimemex.fatigue.certify.channel.ToastHelper;
import com.brimemex.fatigue.qrcode.QrTipDialog;
import com.brimemex.fatigue.qrcode.ScanTracker;
import com.brimemex.fatigue.qrcode.open.IScanLoginCallback;
import com.brimemex.fatigue.request.QrVerifyTask;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.JsonUtil2;
import com.brimemex.fatigue.util.NetworkStateHelper;
import com.brimemex.fatigue.util.OneUtil;
import com.brimemex.fatigue.util.ResourceUtil;

/**
 * 扫码登录dialog
 */
public class ScanLoginDialog extends DialogFragment {

    /**
     * Read back from the fragment arguments in bindArguments, so these stay at their defaults when
     * no arguments were set.
     */
    private int appId;
    private String appKey;
    private String appName;
    private String qrValue;

    /**
     * Application context from the hosting activity, used for resource lookups, toasts, tracking
     * and the verify request.
     */
    private Context context;

    private TextView goBackView;
    private TextView gameNameView;
    private ImageView loginTypeView;
    private TextView usernameView;
    private LinearLayout confirmLayout;
    private FrameLayout titleLayout;

    /**
     * Created and started each time the view is built; onFinish is what shows the expiry tip.
     */
    private CountDownTimer expireTimer;
    /**
     * May stay null; each use checks for null first, so results are then dropped.
     */
    private IScanLoginCallback callback;

    /**
     * Keys here must match those read in bindArguments; the fragment itself keeps its no-argument
     * constructor.
     */
    public static ScanLoginDialog newInstance(int appId, String appKey, String appName, String qrValue) {
        ScanLoginDialog dialog = new ScanLoginDialog();
        Bundle args = new Bundle();
        args.putInt("KEY_APP_ID", appId);
        args.putString("KEY_APP_KEY", appKey);
        args.putString("KEY_APP_NAME", appName);
        args.putString("KEY_QR_VALUE", qrValue);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        // The dialog style is looked up by resource name at runtime, like every layout and view id
        // in this class.
        setStyle(DialogFragment.STYLE_NO_FRAME, ResourceUtil.getStyleId(context, "LibZxingScanDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity().getApplicationContext();
        int layoutId = ResourceUtil.getLayoutId(context, "lib_zxing_qr_code_confirm");
        View root = inflater.inflate(layoutId, null);

        goBackView = (TextView) root.findViewById(ResourceUtil.getViewId(context, "lib_zxing_scan_goback"));
        gameNameView = (TextView) root.findViewById(ResourceUtil.getViewId(context, "lib_zxing_login_game_name"));
        loginTypeView = (ImageView) root.findViewById(ResourceUtil.getViewId(context, "lib_zxing_login_type"));
        usernameView = (TextView) root.findViewById(ResourceUtil.getViewId(context, "lib_zxing_login_username"));
        confirmLayout = (LinearLayout) root.findViewById(ResourceUtil.getViewId(context, "lib_zxing_login_layout"));
        titleLayout = (FrameLayout) root.findViewById(ResourceUtil.getViewId(context, "lib_zxing_title_layout"));

        // Must run after the findViewById calls above, because it sets text and click listeners on
        // those views.
        bindArguments(getArguments());
        applyWindowFlags();
        startExpireTimer();

        return root;
    }

    private void applyWindowFlags() {
        FatigueLog.logDebug("FatiguePlatform", "isCutoutModeEdges=" + ResourceUtil.isDisplayCutoutNever(getActivity()));
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Only when ResourceUtil reports this for the activity, and only on API 28 or later,
            // does the window switch to short-edges cutout mode; on older versions the attributes
            // are written back unchanged.
            if (ResourceUtil.isDisplayCutoutNever(getActivity())) {
                WindowManager.LayoutParams params = window.getAttributes();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                window.setAttributes(params);
            }
            // Lets the layout extend behind the status bar with stable insets, matching the
            // full-screen flag set above.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    private void bindArguments(Bundle arguments) {
        if (arguments != null) {
            appId = arguments.getInt("KEY_APP_ID");
            appKey = arguments.getString("KEY_APP_KEY");
            appName = arguments.getString("KEY_APP_NAME");
            qrValue = arguments.getString("KEY_QR_VALUE");
        }
        // appName is inserted into an HTML string so Html.fromHtml renders it in the given colour;
        // if no arguments were set it is null and prints as "null".
        gameNameView.setText(Html.fromHtml(String.format("用此账号登录<font color=\"#d45c51\">%s</font> PC客户端", appName)));

        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported even when confirmLogin returns early because there is no
                // network.
                confirmLogin();
                ScanTracker.INSTANCE.reportConfirmClick(context);
            }
        });
        goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
    }

    private void startExpireTimer() {
        // QR code expires after 10 minutes
        expireTimer = new CountDownTimer(10 * 60 * 1000, 10 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The timer can finish after the fragment has left its activity; then no tip is
                // shown and the callback is not told.
                if (getActivity() != null) {
                    showTipDialog("二维码已过期，请刷新后重试！");
                }
            }
        };
        expireTimer.start();
    }

    public void setCallback(IScanLoginCallback callback) {
        this.callback = callback;
    }

    private void showTipDialog(final String content) {
        // Without an activity or context the dialog just closes and the callback is not informed.
        if (getActivity() == null || context == null) {
            dismissSafely();
            return;
        }
        try {
            // Made non-cancelable below, so its confirm button is the only way out; that button
            // closes this dialog and reports false.
            QrTipDialog dialog = QrTipDialog.newInstance(getActivity(), content, "确定", false);
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSafely();
                    if (callback != null) {
                        FatigueLog.logDebug("FatiguePlatform", "doConfirmLogin onFail iScanLoginCallback content=" + content);
                        callback.iScanLoginCallback(false);
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show(getActivity().getFragmentManager(), "tipsDialog");
        } catch (Exception e) {
            e.printStackTrace();
            dismissSafely();
            if (callback != null) {
                FatigueLog.logDebug("FatiguePlatform", "doConfirmLogin onFail iScanLoginCallback content=" + content);
                callback.iScanLoginCallback(false);
            }
        }
    }

    /**
     * Several paths can call this, including after the fragment is gone, so any exception from
     * dismiss is only printed.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmLogin() {
        int networkType = NetworkStateHelper.getInstance(context).getActiveNetworkType();
        // A type of -1 means no active network; a toast is shown, no request is sent and the
        // dialog stays open.
        if (networkType == -1) {
            FatigueLog.logDebug("FatiguePlatform", "doConfirmLogin Network error");
            ToastHelper.showShort(context, "网络连接不可用，请检查您当前的网络连接是否正常.");
            return;
        }
        // The request pairs the scanned qrValue with this app's id and key and the current user's
        // channel, id and token.
        QrVerifyTask.create(context, appId, OneUtil.getChannelId(), appKey, OneUtil.getUserId(), OneUtil.getToken(), qrValue, new ResultCallback() {
            @Override
            public void onSuccess(Object result, String msg) {
                FatigueLog.logDebug("FatiguePlatform", "doConfirmLogin onSuccess result=" + JsonUtil2.toJson(result) + " msg=" + msg);
                if (callback != null) {
                    FatigueLog.logDebug("FatiguePlatform", "doConfirmLogin onSuccess iScanLoginCallback");
                    // The caller hears true before the dialog is dismissed.
                    callback.iScanLoginCallback(true);
                }
                dismissSafely();
                ScanTracker.INSTANCE.reportConfirmSuccess(context);
            }

            @Override
            public void onFail(int code, String msg) {
                FatigueLog.logDebug("FatiguePlatform", "doConfirmLogin onFail code=" + code + " msg=" + msg);
                // A null or empty server message falls back to the fixed scan-failure text.
                String showMsg = TextUtils.isEmpty(msg) ? "二维码扫描失败，请扫描游戏PC客户端中出现的二维码！" : msg;
                showTipDialog(showMsg);
                ScanTracker.INSTANCE.reportScanFail(context, code);
            }

            @Override
            public void onError(int code, String msg) {
                FatigueLog.logDebug("FatiguePlatform", "doConfirmLogin onError code=" + code + " msg=" + msg);
                // Unlike onFail, the message is ignored and the fixed text is always shown; both
                // paths report the code to ScanTracker.
                showTipDialog("二维码扫描失败，请扫描游戏PC客户端中出现的二维码！");
                ScanTracker.INSTANCE.reportScanFail(context, code);
            }
        }).execute();
    }

}
