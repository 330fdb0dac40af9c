package com.wellevia.activity.panel.view.panel;

import android.content.Intent;

import com.wellevia.activity.widget.ActivityResultHelper;

/**
 * Hands the Activity-path camera result to the chat panel (the fragment path gets it through
 * ActivityDialog.onActivityResult).
 */
class BrowserResultCallback implements ActivityResultHelper.ActivityResultCallback {
    final CameraPermissionCallback cameraPermissionCallback;

    BrowserResultCallback(CameraPermissionCallback cameraPermissionCallback) {
        this.cameraPermissionCallback = cameraPermissionCallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.cameraPermissionCallback.moreFunctionListener.emotionPanel.onActivityResult(requestCode, resultCode, data);
    }
}
