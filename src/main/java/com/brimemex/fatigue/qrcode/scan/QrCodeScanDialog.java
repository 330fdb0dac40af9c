/*
 * Shows a full-screen dialog that decodes QR codes from the camera and forwards a matching code to
 * server verification. initScanner, called from onCreateView, reads appId and appKey from the
 * arguments, starts continuous decoding and creates the beep manager that onResume and onPause
 * rely on. Each decode pauses the camera. Text starting with "one_" is sent to QrCodeVerifyTask
 * when a network is available; other text raises a tip dialog whose button resumes scanning. A
 * success response with a normal QR type opens ScanLoginDialog with the stored fields and the
 * callback from setLoginCallback, and the scanner then dismisses itself.
 */
package com.brimemex.fatigue.qrcode.scan;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brimemex.fatigue.callback.ResultCallback;
import com.brimemex.fatigue.certify.channel.ToastHelper;
import com.brimemex.fatigue.qrcode.QrTipDialog;
import com.brimemex.fatigue.qrcode.ScanTracker;
import com.brimemex.fatigue.qrcode.response.ScanResultResponse;
import com.brimemex.fatigue.qrcode.open.IScanLoginCallback;
import com.brimemex.fatigue.request.QrCodeVerifyTask;
import com.brimemex.onesdk.onesdkcore.util.AppInfoUtil;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.JsonUtil2;
import com.brimemex.fatigue.util.NetworkStateHelper;
import com.brimemex.fatigue.util.OneUtil;
import com.brimemex.fatigue.util.ResourceUtil;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;

import java.util.List;

/**
 * 扫描二维码界面
 */
public class QrCodeScanDialog extends DialogFragment {

    /**
     * Argument keys written by newInstance and read back in initScanner.
     */
    private static final String KEY_APP_ID = "KEY_APP_ID";
    private static final String KEY_APP_KEY = "KEY_APP_KEY";

    private Context appContext;
    private DecoratedBarcodeView barcodeView;
    private ImageView backButton;
    private FrameLayout titleLayout;
    private BeepManager beepManager;

    private String qrValue;
    private String userId;
    private int appId;
    private String appKey;
    private IScanLoginCallback callback;

    /**
     * Credentials go into the fragment arguments rather than fields, so they are restored when the
     * system recreates the fragment.
     */
    public static QrCodeScanDialog newInstance(int appId, String appKey) {
        QrCodeScanDialog scanDialog = new QrCodeScanDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_APP_ID, appId);
        args.putString(KEY_APP_KEY, appKey);
        scanDialog.setArguments(args);
        return scanDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
        // The style is looked up by name at runtime through ResourceUtil; STYLE_NO_FRAME drops the
        // dialog frame so the layout fills the window.
        int styleId = ResourceUtil.getStyleId(appContext, "LibZxingScanDialog");
        setStyle(DialogFragment.STYLE_NO_FRAME, styleId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appContext = getActivity().getApplicationContext();
        // The layout id is resolved by name, and the view is inflated with no parent.
        View contentView = inflater.inflate(ResourceUtil.getLayoutId(appContext, "lib_zxing_qr_code_scan"), null);

        barcodeView = (DecoratedBarcodeView) contentView.findViewById(ResourceUtil.getViewId(appContext, "barcode_scanner"));
        backButton = (ImageView) contentView.findViewById(ResourceUtil.getViewId(appContext, "lib_zxing_scan_goback"));
        titleLayout = (FrameLayout) contentView.findViewById(ResourceUtil.getViewId(appContext, "lib_zxing_title_layout"));

        // Must run before onResume, because startScanning uses barcodeView and beepManager, which
        // are only set up here.
        initScanner(getArguments());
        setupWindow();

        ScanTracker.INSTANCE.reportOpenScanView(appContext);

        return contentView;
    }

    private void setupWindow() {
        FatigueLog.logDebug("FatiguePlatform", "isCutoutModeEdges=" + ResourceUtil.isDisplayCutoutNever(getActivity()));
        // With no dialog or no window there is nothing to configure, and the flags below are
        // skipped.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window theWindow = getDialog().getWindow();
        theWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The short-edge cutout mode is set only on API 28 and later; on older versions the
        // attributes are written back unchanged.
        if (ResourceUtil.isDisplayCutoutNever(getActivity())) {
            WindowManager.LayoutParams theWindowLp = theWindow.getAttributes();
            if (Build.VERSION.SDK_INT >= 28) {
                // 刘海屏设置全屏
                theWindowLp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            theWindow.setAttributes(theWindowLp);
        }
        // These flags let the content lay out behind the status bar while the window stays
        // fullscreen.
        theWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    }

    private void initScanner(Bundle bundle) {
        // With no arguments, appId stays 0 and appKey stays null, and both are sent as-is to
        // verification and to ScanLoginDialog.
        if (bundle != null) {
            appId = bundle.getInt(KEY_APP_ID);
            appKey = bundle.getString(KEY_APP_KEY);
        }
        // decodeContinuous keeps calling barcodeCallback for every decoded code until the view is
        // paused.
        barcodeView.decodeContinuous(barcodeCallback);
        beepManager = new BeepManager(getActivity());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    private void dismissDialog() {
        // dismiss commits a fragment transaction, which can throw once the activity state is
        // saved; the catch keeps late network and timer callbacks from crashing.
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is opened on each resume and released in onPause, so it is held only while
        // the dialog is visible.
        startScanning();
        FatigueLog.logDebug("FatiguePlatform", "QRCodeScanFragment onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        stopScanning();
        FatigueLog.logDebug("FatiguePlatform", "QRCodeScanFragment onPause");
    }

    private void startScanning() {
        resumeScanning();
        barcodeView.getBarcodeView().addStateListener(stateListener);
    }

    private void resumeScanning() {
        barcodeView.resume();
        // updatePrefs prepares the beep player again after releaseScanner closed it.
        beepManager.updatePrefs();
    }

    private void stopScanning() {
        releaseScanner();
    }

    private void releaseScanner() {
        barcodeView.pause();
        // Closing the beep manager releases its player; resumeScanning sets it up again.
        beepManager.close();
    }

    // 扫描回调
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        // Handles one decoded code; possibleResultPoints below is left empty, so no candidate
        // points are drawn.
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result != null) {
                qrValue = result.getText();
                FatigueLog.logDebug("FatiguePlatform", "QRCodeScanDialog qrValue=" + qrValue);
                beepManager.playBeepSoundAndVibrate();

                // Pausing means one code is handled at a time. Scanning restarts only from the tip
                // dialog button or after the no-network toast; a successful verification closes
                // the dialog instead.
                barcodeView.pause();
                if (TextUtils.isEmpty(qrValue) || !qrValue.startsWith("one_")) {
                    showTips("客户端不支持扫描此二维码，请下载正确的PC端或移动端进行扫码");
                } else {
                    validateQrCode();
                }

            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    // 检查摄像头预览状态是否正常
    private final CameraPreview.StateListener stateListener = new CameraPreview.StateListener() {
        @Override
        public void previewSized() {
        }

        @Override
        public void previewStarted() {
        }

        @Override
        public void previewStopped() {
        }

        // Reports a camera failure to the user and closes the scanner once they confirm.
        @Override
        public void cameraError(Exception error) {
            // Once detached there is no activity to host a tip dialog, so the scanner just closes.
            if (getActivity() == null || appContext == null) {
                FatigueLog.logError("FatiguePlatform", "cameraError null content");
                dismissDialog();
                return;
            }
            try {
                QrTipDialog dialog = QrTipDialog.newInstance(getActivity(), "扫描失败",
                        "拍照功能启动失败，请您在系统设置中配置当前游戏的拍照权限为“可用”", "确定");
                dialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                    }
                });
                // The tip cannot be cancelled, so its button, which closes the scanner, is the
                // only way out.
                dialog.setCancelable(false);
                dialog.show(getFragmentManager(), "tipsDialog");

            } catch (Exception e) {
                // If the tip cannot be shown, a toast carries the same text and the scanner
                // closes.
                e.printStackTrace();
                ToastHelper.showShort(getActivity(), "拍照功能启动失败，请您在系统设置中配置当前游戏的拍照权限为“可用”");
                dismissDialog();
            }
        }
    };

    /**
     * The callback is only passed on to ScanLoginDialog in showRoleDialog; whatever is set at that
     * moment is what the login dialog receives.
     */
    public void setLoginCallback(IScanLoginCallback loginCallback) {
        this.callback = loginCallback;
    }

    // 验证二维码
    private void validateQrCode() {
        // 检查网络状态
        NetworkStateHelper helper = NetworkStateHelper.getInstance(appContext);
        int netType = helper.getActiveNetworkType();
        // A network type of -1 is treated as having no connection.
        if (netType == -1) {
            FatigueLog.logDebug("FatiguePlatform", "doValidateQrCode Network error");
            ToastHelper.showShort(appContext, "网络连接不可用，请检查您当前的网络连接是否正常.");
            if (barcodeView != null) {
                // Resumes the camera paused in barcodeResult so the user can scan again after
                // reconnecting.
                barcodeView.resume();
            }
            return;
        }

        // Sends the app credentials from the arguments, the channel, user id and token from
        // OneUtil, and the scanned text.
        QrCodeVerifyTask.create(appContext, appId, OneUtil.getChannelId(),
                appKey, OneUtil.getUserId(), OneUtil.getToken(), qrValue, new ResultCallback<ScanResultResponse>() {
                    @Override
                    public void onSuccess(ScanResultResponse scanResult, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "doValidateQrCode onSuccess result=" +
                                JsonUtil2.toJson(scanResult) + " msg=" + msg);
                        // A null response or null result shows nothing but still closes the
                        // scanner and reports success.
                        if (scanResult != null && scanResult.getResult() != null) {
                            if (scanResult.getResult().isNormalQrType()) {
                                // The result's app name is stored in userId and passed to
                                // ScanLoginDialog; an empty value is replaced in showRoleDialog.
                                userId = scanResult.getResult().getAppName();
                                showRoleDialog();
                            } else {
                                ToastHelper.showLong(appContext, "请扫描登录二维码！");
                            }
                        }
                        // The scanner closes after every success response, whichever branch ran
                        // above.
                        dismissDialog();
                        ScanTracker.INSTANCE.reportScanSuccess(appContext, OneUtil.getUserId());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "doValidateQrCode onFail code=" + code + " msg=" + msg);
                        // An empty server message is replaced by the default scan-failure text.
                        if (TextUtils.isEmpty(msg)) {
                            msg = "二维码扫描失败，请扫描游戏PC客户端中出现的二维码！";
                        }
                        // The scanner stays open; the tip's button resumes the paused camera.
                        showTips(msg);
                        ScanTracker.INSTANCE.reportScanFail(appContext, code);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        FatigueLog.logDebug("FatiguePlatform", "doValidateQrCode onError code=" + code + " msg=" + msg);
                        // onError ignores the server message and always shows the default text.
                        showTips("二维码扫描失败，请扫描游戏PC客户端中出现的二维码！");
                        ScanTracker.INSTANCE.reportScanFail(appContext, code);
                    }
                }).execute();
    }

    /**
     * Opens the login dialog for the scanned code, then closes the scanner after a delay.
     */
    private void showRoleDialog() {
        try {
            if (TextUtils.isEmpty(userId)) {
                // With no name from the server, the host app's name is used.
                userId = AppInfoUtil.getAppName(getActivity());
            }
            ScanLoginDialog scanLoginDialog = ScanLoginDialog.newInstance(appId, appKey, userId, qrValue);
            scanLoginDialog.setCallback(callback);
            // Shown through the activity's FragmentManager, so the login dialog stays up after
            // this dialog is dismissed.
            scanLoginDialog.show(getActivity().getFragmentManager(), "QR");
            // The dismiss runs 1000 ms later on the view's handler, letting the login dialog
            // appear before the scanner closes.
            barcodeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTips(String tips) {
        // With no activity, no tip can be shown, so the text is only logged and the scanner
        // closes.
        if (getActivity() == null || appContext == null) {
            FatigueLog.logError("FatiguePlatform", "showTipsDialog null content=" + tips);
            dismissDialog();
            return;
        }
        try {
            QrTipDialog dialog = QrTipDialog.newInstance(getActivity(), "扫描失败", tips, "重新扫描");
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resumes the camera that barcodeResult paused, so the user can scan again.
                    barcodeView.resume();
                }
            });
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), "tipsDialog");

        } catch (Exception e) {
            e.printStackTrace();
            // Fallback when the tip dialog cannot be shown: a toast with the same text, then the
            // scanner closes.
            ToastHelper.showShort(getActivity(), tips);
            dismissDialog();
        }
    }
}
