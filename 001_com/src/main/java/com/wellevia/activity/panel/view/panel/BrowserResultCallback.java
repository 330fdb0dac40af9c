package com.wellevia.activity.panel.view.panel;

import android.content.Intent;

import com.wellevia.activity.WebActivityDelegate;
import com.wellevia.activity.widget.ActivityResultHelper;

/**
 * Forwards the Activity-path result to the browser via both of its result handlers; skipped when
 * delegate or browser is null.
 */
class BrowserResultCallback implements ActivityResultHelper.ActivityResultCallback {
    final CameraPermissionCallback cameraPermissionCallback;

    BrowserResultCallback(CameraPermissionCallback cameraPermissionCallback) {
        this.cameraPermissionCallback = cameraPermissionCallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WebActivityDelegate webActivityDelegate = this.cameraPermissionCallback.moreFunctionListener.delegate;
        if (webActivityDelegate != null && webActivityDelegate.getBrower() != null) {
            this.cameraPermissionCallback.moreFunctionListener.delegate.getBrower().onActivityResult(requestCode, resultCode, data);
            this.cameraPermissionCallback.moreFunctionListener.delegate.getBrower().onActivityResultInternal(resultCode, data);
        }
    }
}
