/*
 * Click handler for the two-item image source dialog built by showChooseDialog; it carries the
 * owner, request code and callback into the permission step. Index 0 requests camera permission
 * and continues in CameraPermissionCallback. Any other index requests storage permission and
 * continues in FilePermissionCallback.
 */
package com.wellevia.activity.js;

import android.content.DialogInterface;

import com.wellevia.activity.manager.PermissionRequester;
import com.wellevia.jsbridge.JsCallback;

class ChooseImageDialogListener implements DialogInterface.OnClickListener {
    final ActivityJsImpl owner;
    final int requestCode;
    final JsCallback callback;

    ChooseImageDialogListener(ActivityJsImpl owner, int requestCode, JsCallback callback) {
        this.owner = owner;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            PermissionRequester.getInstance().requestCamera(owner.container.getCurrentActivity(), new CameraPermissionCallback(this));
        } else {
            PermissionRequester.getInstance().requestStorage(owner.container.getCurrentActivity(), new FilePermissionCallback(this));
        }
    }
}
