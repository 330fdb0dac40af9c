/*
 * Continues the image chooser's camera choice once camera permission is answered. A grant starts
 * takePicture with the dialog's request code and callback; a refusal replies with the -6 message
 * to that same callback.
 */
package com.wellevia.activity.js;

import com.wellevia.activity.manager.ErrorMessages;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

class CameraPermissionCallback implements PermissionUtil.PermissionCallback {
    final ChooseImageDialogListener dialogListener;

    CameraPermissionCallback(ChooseImageDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onPermissionResult(List grantedPermission, List deniedPermissions, List shouldShowRationale) {
        if (grantedPermission != null && grantedPermission.size() > 0) {
            dialogListener.owner.takePicture(dialogListener.requestCode, dialogListener.callback);
        } else {
            dialogListener.callback.invoke(ErrorMessages.getInstance().getErrorMessage(-6));
        }
    }
}
