/*
 * Full-screen confirm page shown after a QR code is scanned, asking the user to approve the login.
 * onCreateView reads the app id, key, name and QR value from the arguments, wires the confirm and
 * back views, sets up the window and starts a ten-minute expiry timer. Confirming checks the
 * network and runs QrVerifyTask with the logged-in user's channel id, user id and token. Success
 * closes the page, while failure, error or expiry show a QrTipDialog whose button also closes it.
 * Each confirm step is reported through ScanTracker.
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
import com.brimemex.fatigue.qrcode.open.IScanResultCallback;
import com.brimemex.fatigue.request.QrVerifyTask;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.JsonUtil2;
import com.brimemex.fatigue.util.NetworkStateHelper;
import com.brimemex.fatigue.util.OneUtil;
import com.brimemex.fatigue.util.ResourceUtil;

public class ScanConfirmDialog extends DialogFragment {

    private Context context;

    private ImageView loginTypeView;
    private TextView gameNameView, usernameView, backView;
    private LinearLayout confirmLayout;
    private FrameLayout titleLayout;

    private int appId;
    private String appName, appKey;
    /**
     * The scanned QR content, sent unchanged to QrVerifyTask on confirm.
     */
    private String qrValue;

    /**
     * Started in onCreateView; only its finish matters, because onTick does nothing.
     */
    private CountDownTimer expireTimer;
    private IScanResultCallback resultCallback;

    /**
     * Unlike QrTipDialog, no style is set here; onCreate sets it, because the style lookup needs a
     * context from the attached activity.
     */
    public static ScanConfirmDialog newInstance(int appId, String appKey, String appName, String value) {
        ScanConfirmDialog dialog = new ScanConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_APP_ID", appId);
        bundle.putString("KEY_APP_KEY", appKey);
        bundle.putString("KEY_APP_NAME", appName);
        bundle.putString("KEY_QR_VALUE", value);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, and onCreate runs early enough while
        // already having an activity to resolve the style by name.
        context = getActivity().getApplicationContext();
        setStyle(DialogFragment.STYLE_NO_FRAME, ResourceUtil.getStyleId(context, "LibZxingScanDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity().getApplicationContext();
        int id = ResourceUtil.getLayoutId(context, "lib_zxing_qr_code_confirm");
        View view = inflater.inflate(id, null);
        backView = view.findViewById(ResourceUtil.getViewId(context, "lib_zxing_scan_goback"));
        gameNameView = view.findViewById(ResourceUtil.getViewId(context, "lib_zxing_login_game_name"));
        loginTypeView = view.findViewById(ResourceUtil.getViewId(context, "lib_zxing_login_type"));
        usernameView = view.findViewById(ResourceUtil.getViewId(context, "lib_zxing_login_username"));
        confirmLayout = view.findViewById(ResourceUtil.getViewId(context, "lib_zxing_login_layout"));
        titleLayout = view.findViewById(ResourceUtil.getViewId(context, "lib_zxing_title_layout"));
        // This must come after the findViewById calls, because it sets gameNameView's text and
        // attaches listeners to confirmLayout and backView.
        readArguments(getArguments());
        setupWindow();
        startExpireTimer();
        return view;
    }

    /**
     * Makes the dialog window full screen. The cutout mode is changed only when
     * ResourceUtil.isDisplayCutoutNever returns true, and the field is written only on API 28 (P)
     * or later, where it exists.
     */
    private void setupWindow() {
        FatigueLog.logDebug("FatiguePlatform", "isCutoutModeEdges=" + ResourceUtil.isDisplayCutoutNever(getActivity()));
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (ResourceUtil.isDisplayCutoutNever(getActivity())) {
                WindowManager.LayoutParams params = window.getAttributes();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                window.setAttributes(params);
            }
            // lay the content out under the status bar
            View decorView = window.getDecorView();
            // LAYOUT_STABLE keeps the layout insets the same whether or not the system bars are
            // showing, so the content does not jump.
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(visibility);
        }
    }

    private void readArguments(Bundle args) {
        // With no arguments, the fields keep 0 and null, and String.format then writes "null" as
        // the app name.
        if(args != null) {
            appId = args.getInt("KEY_APP_ID");
            appKey = args.getString("KEY_APP_KEY");
            appName = args.getString("KEY_APP_NAME");
            qrValue = args.getString("KEY_QR_VALUE");
        }
        // Html.fromHtml turns the font tag into a coloured span around the app name.
        String html = String.format("用此账号登录<font color=\"#d45c51\">%s</font> PC客户端", appName);
        gameNameView.setText(Html.fromHtml(html));
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click starts a new verify request; the click is reported after the task has
                // been started.
                confirmLogin();
                ScanTracker.INSTANCE.reportConfirmClick(context);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });
    }

    private void startExpireTimer() {
        // 10 * 60 * 1000 = 600000 ms, which is ten minutes; the 10-second interval only sets how
        // often the empty onTick runs.
        expireTimer = new CountDownTimer(10 * 60 * 1000L, 10 * 1000L) {
            @Override
            public void onTick(long l) { }
            @Override
            public void onFinish() {
                // The timer can finish after the fragment has been detached; getActivity() is then
                // null and no tip is shown.
                if(getActivity() != null) {
                    showTip("二维码已过期，请刷新后重试！");
                }
            }
        };
        expireTimer.start();
    }

    public void setResultCallback(IScanResultCallback callback) {
        this.resultCallback = callback;
    }

    private void showTip(String msg) {
        // A tip cannot be shown without an activity, so the page just closes.
        if(getActivity() == null || context == null) {
            closeDialog();
            return;
        }
        try {
            // The tip has no title and cannot be cancelled, so its button, which also closes this
            // page, is the only way out.
            QrTipDialog dialog = QrTipDialog.newInstance(getActivity(), msg, "确定", false);
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog();
                }
            });
            dialog.setCancelable(false);
            dialog.show(getActivity().getFragmentManager(), "tipsDialog");
        } catch (Exception e) {
            e.printStackTrace();
            closeDialog();
        }
    }

    private void closeDialog() {
        try {
            // Exceptions from dismiss are printed and ignored, so a close coming from a late timer
            // or network callback does not propagate an error.
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmLogin() {
        int network = NetworkStateHelper.getInstance(context).getActiveNetworkType();
        // -1 means no network is available
        if (network == -1) {
            FatigueLog.logDebug("FatiguePlatform", "doConfirmLogin Network error");
            ToastHelper.showShort(context, "网络连接不可用，请检查您当前的网络连接是否正常.");
            return;
        }
        // The user id, token and channel id are read from OneUtil at click time and sent with the
        // stored app id, key and QR value.
        QrVerifyTask task = QrVerifyTask.create(context,
                appId, OneUtil.getChannelId(), appKey, OneUtil.getUserId(), OneUtil.getToken(), qrValue, new ResultCallback() {
            @Override
            public void onSuccess(Object obj, String msg) {
                FatigueLog.logDebug("FatiguePlatform", "doConfirmLogin onSuccess result="
                        + JsonUtil2.toJson(obj) + " msg=" + msg);
                // The result object is only logged; success just closes the page.
                closeDialog();
                ScanTracker.INSTANCE.reportConfirmSuccess(context);
            }

            @Override
            public void onFail(int code, String msg) {
                FatigueLog.logDebug("FatiguePlatform", "doConfirmLogin onFail code=" + code + " msg=" + msg);
                // A null or empty server message is replaced with the default scan-failed text.
                if(TextUtils.isEmpty(msg)) {
                    msg = "二维码扫描失败，请扫描游戏PC客户端中出现的二维码！";
                }
                showTip(msg);
                ScanTracker.INSTANCE.reportConfirmFail(context,code);
            }

            @Override
            public void onError(int code, String msg) {
                FatigueLog.logDebug("FatiguePlatform", "doConfirmLogin onError code=" + code + " msg=" + msg);
                // Unlike onFail, onError ignores msg and always shows the default text.
                showTip("二维码扫描失败，请扫描游戏PC客户端中出现的二维码！");
                ScanTracker.INSTANCE.reportConfirmFail(context,code);
            }
        });
        task.execute();
    }
}
