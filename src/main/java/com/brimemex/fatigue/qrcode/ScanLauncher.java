/*
 * Process-wide singleton that starts QR scanning, either through a OneSDK call or through a camera
 * permission request followed by a scan dialog. setConfig stores the app id and key that later
 * scan dialogs are built with; until it is called they stay 0 and null. startLoginScan chooses its
 * route from the channel id, while startResolveScan always requests the camera and opens the
 * resolve dialog with the caller's result callback. Both methods return nothing, and results reach
 * the caller only through the callbacks.
 */
package com.brimemex.fatigue.qrcode;

import android.Manifest;
import android.app.Activity;

import com.brimemex.fatigue.qrcode.open.IScanLoginCallback;
import com.brimemex.fatigue.qrcode.open.IScanResultCallback;
import com.brimemex.fatigue.qrcode.scan.QrCodeResolveDialog;
import com.brimemex.fatigue.qrcode.scan.QrCodeScanDialog;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.OneUtil;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.wellevia.permission.open.OnePermissionListener;
import com.wellevia.permission.open.OnePermissionUtil;

public class ScanLauncher {

    /**
     * The constructor is private, so the only instance is the one held in InstanceHolder.
     */
    private ScanLauncher() { }

    /**
     * The holder class is loaded and initialised on the first call, and class initialisation runs
     * once, so every caller gets the same object.
     */
    public static ScanLauncher getInstance() {
        return InstanceHolder.instance;
    }

    private int appId;
    private String appKey;
    private boolean configured;

    /**
     * Overwrites any earlier values; they are read only when a dialog is built inside the
     * permission callback, so a later call affects scans started afterwards.
     */
    public void setConfig(int appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
        configured = true;
    }

    public void startLoginScan(final Activity activity, final IScanLoginCallback loginCallback) {

        final int channelId = OneUtil.getChannelId();
        FatigueLog.logDebug("FatiguePlatform", "launchQRCodeScan channelId=" + channelId);

        // this channel scans through the OneSDK itself
        if(channelId == 9) {

            // On this route appId and appKey are not used; loginCallback hears only of code 0, and
            // any other code is only logged.
            OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonCallFunction("evdavan_startScanCode", null, new IOneSDKListener() {
                @Override
                public void onOneSDKListenerCallBack(int code, String msg) {
                    FatigueLog.logDebug("FatiguePlatform", "evdavan_startScanCode code=" + code + " msg=" + msg);
                    if(code == 0) {
                        if (loginCallback != null) {
                            loginCallback.iScanLoginCallback(true);
                        }
                    }
                }
            });

        } else {

            // Camera permission is requested on every call, and the scan dialog is built and shown
            // only after a grant, with the login callback attached before show.
            OnePermissionUtil.requestPermission(activity, Manifest.permission.CAMERA, new OnePermissionListener() {
                @Override
                public void onPermissionResult(String permission, boolean isGranted) {
                    if(isGranted) {
                        try {
                            QrCodeScanDialog dialog = QrCodeScanDialog.newInstance(appId, appKey);
                            dialog.setLoginCallback(loginCallback);
                            dialog.show(activity.getFragmentManager(), "QR");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On denial nothing is passed to loginCallback.
                        FatigueLog.logDebug("FatiguePlatform", "onPermissionResult deniedPermissions");
                    }
                }
            });

        }

    }

    public void startResolveScan(final Activity activity, final IScanResultCallback resultCallback) {

        // Without an activity neither the permission request nor the fragment manager is
        // available, so the method stops here.
        if(activity == null) {
            FatigueLog.logError("FatiguePlatform", "getQRCodeScanResult activity null!");
            return;
        }

        // A null callback is only logged; the permission request and dialog still go ahead.
        if(resultCallback == null) {
            FatigueLog.logError("FatiguePlatform", "getQRCodeScanResult callback null!");
        }

        OnePermissionUtil.requestPermission(activity, Manifest.permission.CAMERA, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean isGranted) {
                if(isGranted) {
                    try {
                        // Same steps as the login route, but with the resolve dialog under the tag
                        // "QRResolve".
                        QrCodeResolveDialog dialog = QrCodeResolveDialog.newInstance(appId, appKey);
                        dialog.setScanResultCallback(resultCallback);
                        dialog.show(activity.getFragmentManager(), "QRResolve");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    FatigueLog.logDebug("FatiguePlatform", "onPermissionResult deniedPermissions");
                }
            }
        });
    }

    private static class InstanceHolder {
        public static final ScanLauncher instance = new ScanLauncher();
    }
}
