/*
 * Shows a full-screen dialog that reads a QR code from the live camera preview or from an image
 * picked in the gallery, then routes the decoded text by its content. Both paths store the text in
 * qrValue and call handleQrResult. That method sends one fixed URL prefix to a host SDK function,
 * values starting with "one_" to a server verification task, and any other text to the registered
 * IScanResultCallback as "activity" or "other", based on its JSON type field. The app id and key
 * must come in through newInstance arguments. Camera scanning starts in onResume and stops in
 * onPause, and failure tips offer a retry that resumes the paused scanner.
 */
package com.brimemex.fatigue.qrcode.scan;

import android.Manifest;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimemex.fatigue.callback.ResultCallback;
import com.brimemex.fatigue.certify.channel.ToastHelper;
import com.brimemex.fatigue.qrcode.ScanTracker;
import com.brimemex.fatigue.qrcode.QrTipDialog;
import com.brimemex.fatigue.qrcode.open.IScanResultCallback;
import com.brimemex.fatigue.qrcode.response.ScanResultResponse;
import com.brimemex.fatigue.request.QrCodeVerifyTask;
import com.brimemex.onesdk.onesdkcore.util.AppInfoUtil;
import com.brimemex.fatigue.util.BitmapCompressor;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.ImageFileUtil;
import com.brimemex.fatigue.util.JsonUtil2;
import com.brimemex.fatigue.util.NetworkStateHelper;
import com.brimemex.fatigue.util.OneUtil;
import com.brimemex.fatigue.util.ResourceUtil;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.wellevia.permission.open.OnePermissionListener;
import com.wellevia.permission.open.OnePermissionUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog's lifetime ends through dismissDialog, which the back button, the routing branches,
 * the verify callbacks and the error paths all call.
 */
public class QrCodeResolveDialog extends DialogFragment {

    private static final String TAG = "FatiguePlatform";

    private TextView albumButton;
    private int appId;
    private String appKey;
    /**
     * Application context captured in onCreate and onCreateView; the error paths check it for null
     * together with getActivity before showing any dialog.
     */
    private Context appContext;
    private DecoratedBarcodeView scanView;
    private ImageView backButton;
    /**
     * Last decoded text, shared by the camera and gallery paths; handleQrResult, validateQrCode,
     * the verify callback and showResultDialog read this field rather than taking a parameter.
     */
    private String qrValue;
    private BeepManager beepManager;
    /**
     * Taken from the app name in the verify response, or from the host app name when that is
     * empty, and passed to the confirm dialog.
     */
    private String roleId;
    private IScanResultCallback scanResultCallback;

    /**
     * Arguments are the only way appId and appKey reach the dialog; initViews reads them back
     * under the same keys, and without them appId stays 0 and appKey stays null.
     */
    public static QrCodeResolveDialog newInstance(int appId, String appKey) {
        QrCodeResolveDialog dialog = new QrCodeResolveDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_APP_ID", appId);
        bundle.putString("KEY_APP_KEY", appKey);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Registered through decodeContinuous, so it can fire for each code the camera sees; pausing
     * the view right after a hit stops further callbacks until something calls resume, such as the
     * retry button in showTipsDialog or the network-error branch of validateQrCode.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result != null) {
                qrValue = result.getText();
                FatigueLog.logDebug(TAG, "QRCodeScanDialog qrValue=" + qrValue);
                beepManager.playBeepSoundAndVibrate();
                scanView.pause();
                handleQrResult();
            }else{
                FatigueLog.logError(TAG, "barcodeResult null!");
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appContext is assigned inside the style lookup, so it is already set before onCreateView
        // runs.
        setStyle(STYLE_NO_FRAME, ResourceUtil.getStyleId(appContext = getActivity().getApplicationContext(), "LibZxingScanDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the dialog window sizes the root; appContext is assigned
        // again from the current activity.
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(appContext = getActivity().getApplicationContext(), "lib_zxing_qr_code_resolve"), null);
        scanView = rootView.findViewById(ResourceUtil.getViewId(appContext, "barcode_scanner"));
        backButton = rootView.findViewById(ResourceUtil.getViewId(appContext, "lib_zxing_scan_goback"));
        albumButton = rootView.findViewById(ResourceUtil.getViewId(appContext, "lib_zxing_album_btn"));
        // Must run after the three views are found, because it attaches the scan callback and
        // click listeners to them.
        initViews(getArguments());
        adjustWindow();
        ScanTracker.INSTANCE.reportOpenScanView(appContext);
        return rootView;
    }

    /**
     * 全屏及刘海屏窗口处理
     */
    private void adjustWindow() {
        FatigueLog.logDebug(TAG, "isCutoutModeEdges=" + ResourceUtil.isDisplayCutoutNever(getActivity()));
        if (null != getDialog() && null != getDialog().getWindow()) {
            Window window = getDialog().getWindow();
            //隐藏状态栏
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The cutout mode is only written when this check is true, and only on Android P or
            // later; on older levels the attributes are set back unchanged.
            boolean isCutoutModeEdges = ResourceUtil.isDisplayCutoutNever(getActivity());
            if (isCutoutModeEdges) {
                //开启耳朵机
                WindowManager.LayoutParams lp = window.getAttributes();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                window.setAttributes(lp);
            }
            //全屏或沉浸显示
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private void initViews(Bundle arguments) {
        if (arguments != null) {
            appId = arguments.getInt("KEY_APP_ID");
            appKey = arguments.getString("KEY_APP_KEY");
        }
        // Decoding is registered here, but the camera itself only starts when onResume calls
        // resumeScanning.
        scanView.decodeContinuous(barcodeCallback);
        // Created once per view; onPause closes it and onResume refreshes its preferences, so the
        // same instance is reused across pause and resume.
        beepManager = new BeepManager(getActivity());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permission is requested on each tap; only a grant opens the picker,
                // while a denial is only logged and the camera scan keeps running.
                OnePermissionUtil.requestPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, new OnePermissionListener() {
                    @Override
                    public void onPermissionResult(String permission, boolean isGranted) {
                        if (isGranted) {
                            try {
                                launchAlbum();
                            } catch (Exception e) {
                                e.printStackTrace();
                                FatigueLog.logError(TAG, "launchAlbum error.");
                            }
                        } else {
                            FatigueLog.logDebug(TAG, "onPermissionResult deniedPermissions");
                        }
                    }
                });
            }
        });
    }

    /**
     * 启动相册
     */
    public void launchAlbum() {
        try {
            Intent intent;
            // GET_CONTENT with an image type, the openable category and local-only content lets
            // any picker that can return a local image answer.
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.setType("image/*");
            // Request code 9 must match the check in onActivityResult, which ignores every other
            // code.
            startActivityForResult(intent, 9);
        } catch (ActivityNotFoundException notFoundException) {
            ToastHelper.showLong(appContext, "没有图库！");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9) {
            // A null data intent, whatever the result code, shows the same path-failure toast as
            // an empty URI path.
            if (data == null) {
                ToastHelper.showLong(appContext, "获取图片路径失败！");
            } else {
                Uri uri = data.getData();
                if (null != uri && !TextUtils.isEmpty(uri.getPath())) {
                    FatigueLog.logDebug(TAG, "get image from album, uriPath:" + uri.getPath());
                    // The URI is turned into a file path because BitmapCompressor loads from a
                    // path; an empty path ends with only the log line above.
                    String path = ImageFileUtil.getPathFromUri(appContext, uri);
                    FatigueLog.logDebug(TAG, "get image from album, imagePath:" + path);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            // Compressing first keeps the pixel array built in decodeQrCode small,
                            // and OutOfMemoryError is caught alongside exceptions so a large image
                            // only logs.
                            Bitmap bitmap = BitmapCompressor.compressBitmap(path);
                            Result result = decodeQrCode(bitmap);
                            if (result != null) {
                                qrValue = result.getText();
                                // Gallery results skip the beep and the scanView.pause used on the
                                // camera path.
                                handleQrResult();
                            } else {
                                FatigueLog.logError(TAG, "qr result null!");
                            }
                        } catch (OutOfMemoryError | Exception error) {
                            error.printStackTrace();
                            FatigueLog.logError(TAG, "choose image error.");
                        }
                    }
                } else {
                    ToastHelper.showLong(appContext, "获取图片路径失败！");
                }
            }
        }
    }

    /**
     * Copies the bitmap into ARGB ints, binarizes them with HybridBinarizer and runs one QR reader
     * over the whole image. It returns null for a null bitmap or when no code is found. For a 1000
     * by 800 image the array holds 800000 ints, about 3.2 MB.
     */
    private static Result decodeQrCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int[] pixels = new int[width * height];

        // The stride equals the width, so rows are packed back to back with no padding.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

        QRCodeReader reader = new QRCodeReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // UTF-8 is the character set hint for byte-mode text, and TRY_HARDER trades speed for a
        // more thorough search.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, true);        //识别更仔细
        try {
            return reader.decode(binaryBitmap, hints);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Errors from dismiss, for example when the fragment state is already saved, are only printed,
     * so callers in async callbacks and delayed runnables keep going.
     */
    private void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startScanning();
        FatigueLog.logDebug(TAG, "QRCodeResolveDialog onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        stopScanning();
        FatigueLog.logDebug(TAG, "QRCodeResolveDialog onPause");
    }

    private void startScanning() {
        resumeScanning();
        // Of this listener's methods, only cameraError does anything.
        scanView.getBarcodeView().addStateListener(cameraStateListener);
    }

    private void resumeScanning() {
        scanView.resume();
        beepManager.updatePrefs();
    }

    private void stopScanning() {
        releaseScanner();
    }

    private void releaseScanner() {
        scanView.pause();
        // Closing the beep manager here pairs with updatePrefs in resumeScanning.
        beepManager.close();
    }

    /**
     * 设置结果回调
     *
     * @param scanResultCallback
     */
    public void setScanResultCallback(IScanResultCallback scanResultCallback) {
        // The callback is read only when a result arrives, and it is passed on to the confirm
        // dialog; while it is null, non-login results are dropped without notice.
        this.scanResultCallback = scanResultCallback;
    }

    private final CameraPreview.StateListener cameraStateListener = new CameraPreview.StateListener() {
        @Override
        public void previewSized() {

        }

        @Override
        public void previewStarted() {

        }

        @Override
        public void previewStopped() {

        }

        @Override
        public void cameraError(Exception error) {
            // Without an activity there is nowhere to show the tip, so the scanner just closes.
            if (null == getActivity() || null == appContext) {
                FatigueLog.logError(TAG, "cameraError null content");
                dismissDialog();
                return;
            }
            try {
                QrTipDialog tipDialog = QrTipDialog.newInstance(getActivity(), "扫描失败",
                        "拍照功能启动失败，请您在系统设置中配置当前游戏的拍照权限为“可用”", "确定");
                tipDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                    }
                });
                // Not cancelable, so the confirm button, which closes the scanner, is the only way
                // out.
                tipDialog.setCancelable(false);
                tipDialog.show(getFragmentManager(), "tipsDialog");
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.showShort(getActivity(),
                        "拍照功能启动失败，请您在系统设置中配置当前游戏的拍照权限为“可用”");
                dismissDialog();
            }
        }
    };

    /**
     * 二维码处理逻辑
     */
    private void handleQrResult() {
        FatigueLog.logDebug(TAG, "handleQrResult qrValue=" + qrValue);
        // An empty value returns with no visible change.
        if (TextUtils.isEmpty(qrValue)) {
            return;
        }
        if (!TextUtils.isEmpty(qrValue)) {
            // Links with this prefix are handed to the evdavan_validateQrCode function when the host
            // reports it as supported; the dialog closes either way.
            if (qrValue.startsWith("https://user.platform.example/qr/qrCheck?")) {
                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("qrCodeValue", qrValue);
                OneSDKParam oneSDKParam = new OneSDKParam(paramMap);
                boolean isSupport = OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonIsSupportFunction("evdavan_validateQrCode");
                FatigueLog.logDebug(TAG, "evdavan_validateQrCode isSupport=" + isSupport);
                if (isSupport) {
                    OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonCallFunction("evdavan_validateQrCode", oneSDKParam, null);
                }
                dismissDialog();
            } else if (qrValue.startsWith("one_")) {
                validateQrCode();
            } else {
                // Any other text is parsed as JSON: a type of exactly "activity" reports
                // "activity", while any other type, a missing type or text that is not JSON
                // reports "other". For example, {"type":"activity"} gives "activity", and plain
                // hello fails to parse and gives "other".
                try {
                    JSONObject jsonObject = new JSONObject(qrValue);
                    String type = jsonObject.optString("type");
                    if ("activity".equals(type)) {
                        if (scanResultCallback != null) {
                            scanResultCallback.onScanResult("activity", qrValue);
                        }
                    } else {
                        if (scanResultCallback != null) {
                            scanResultCallback.onScanResult("other", qrValue);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (scanResultCallback != null) {
                        scanResultCallback.onScanResult("other", qrValue);
                    }
                }
                dismissDialog();
            }
        } else {
            showTipsDialog("客户端不支持扫描此二维码，请下载正确的PC端或移动端进行扫码");
        }
    }

    /**
     * 处理二维码请求
     */
    private void validateQrCode() {
        // Without a login the scan ends here and the scanner closes.
        if (!OneUtil.oneHasLogin()) {
            FatigueLog.logError(TAG, "doValidateQrCode not login");
            dismissDialog();
            return;
        }
        // This code treats -1 as no active network; the dialog then stays open and the camera
        // resumes so the user can scan again once connected.
        int networkType = NetworkStateHelper.getInstance(appContext).getActiveNetworkType();
        if (networkType == -1) {
            FatigueLog.logDebug(TAG, "doValidateQrCode Network error");
            ToastHelper.showShort(appContext, "网络连接不可用，请检查您当前的网络连接是否正常.");
            if (scanView != null) {
                scanView.resume();
            }
            return;
        }
        // Sends the app, channel, user, token and scanned value; the callback runs later and reads
        // qrValue and roleId from the fields at that time.
        QrCodeVerifyTask task = QrCodeVerifyTask.create(appContext, appId, OneUtil.getChannelId(),
                appKey, OneUtil.getUserId(), OneUtil.getToken(), qrValue, new ResultCallback<ScanResultResponse>() {
            @Override
            public void onSuccess(ScanResultResponse result, String msg) {
                FatigueLog.logDebug(TAG, "doValidateQrCode onSuccess result=" + JsonUtil2.toJson(result) + " msg=" + msg);
                // A normal QR type leads to the confirm dialog, and any other type shows a toast;
                // the scanner is dismissed in both cases, and also when the result is null, and
                // success is reported each time.
                if (result != null && result.getResult() != null) {
                    if (result.getResult().isNormalQrType()) {
                        roleId = result.getResult().getAppName();
                        showResultDialog();
                    } else {
                        ToastHelper.showLong(appContext, "请扫描登录二维码！");
                    }
                }
                dismissDialog();
                ScanTracker.INSTANCE.reportScanSuccess(appContext, OneUtil.getUserId());
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                FatigueLog.logDebug(TAG, "doValidateQrCode onFail code=" + errorCode + " msg=" + errorMsg);
                String msg = "二维码扫描失败，请扫描游戏PC客户端中出现的二维码！";
                // A non-empty server message replaces the default text, and the tip's retry button
                // resumes the paused camera.
                if (!TextUtils.isEmpty(errorMsg)) {
                    msg = errorMsg;
                }
                showTipsDialog(msg);
                ScanTracker.INSTANCE.reportScanFail(appContext, errorCode);
            }

            @Override
            public void onError(int code, String msg) {
                FatigueLog.logDebug(TAG, "doValidateQrCode onError code=" + code + " msg=" + msg);
                // Unlike onFail, the incoming message is only logged, and the default text is
                // always shown.
                String msg2 = "二维码扫描失败，请扫描游戏PC客户端中出现的二维码！";
                showTipsDialog(msg2);
                ScanTracker.INSTANCE.reportScanFail(appContext, code);
            }

        });
        task.execute();
    }


    /**
     * 展示二维码结果弹窗
     */
    private void showResultDialog() {
        try {
            // An empty app name from the server falls back to the host app's own name.
            if (TextUtils.isEmpty(roleId)) {
                roleId = AppInfoUtil.getAppName(getActivity());
            }
            // The confirm dialog receives the result callback, so the final outcome of a login
            // scan is reported from there rather than from this dialog.
            ScanConfirmDialog confirmDialog = ScanConfirmDialog.newInstance(appId, appKey, roleId, qrValue);
            confirmDialog.setResultCallback(scanResultCallback);
            confirmDialog.show(getActivity().getFragmentManager(), "QR");
            // A second dismissal is scheduled one second later on the scan view's handler;
            // dismissDialog catches errors, so this later call does not crash.
            scanView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 1000);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    /**
     * 提示弹窗
     *
     * @param content
     */
    private void showTipsDialog(String content) {
        // Same detached check as cameraError: with no activity, the scanner closes instead of
        // showing a tip.
        if (null == getActivity() || null == appContext) {
            FatigueLog.logError(TAG, "showTipsDialog null content=" + content);
            dismissDialog();
            return;
        }
        try {
            QrTipDialog tipDialog = QrTipDialog.newInstance(getActivity(), "扫描失败", content, "重新扫描");
            tipDialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resuming restarts the camera that barcodeCallback paused, so the next code
                    // can be read without reopening the dialog.
                    scanView.resume();
                }
            });
            tipDialog.setCancelable(false);
            tipDialog.show(getFragmentManager(), "tipsDialog");
        } catch (Exception exception) {
            exception.printStackTrace();
            // If the tip cannot be shown, the message appears as a short toast and the scanner
            // closes.
            ToastHelper.showShort(getActivity(), content);
            dismissDialog();
        }

    }
}
