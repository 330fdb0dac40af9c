/*
 * Continues the chooser's file choice after storage permission. A grant opens the image picker
 * through chooseAlbum with the stored request code, and the pick returns through onActivityResult;
 * a refusal replies with the -6 message.
 */
package com.wellevia.activity.js;

import com.wellevia.activity.manager.ErrorMessages;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

class FilePermissionCallback implements PermissionUtil.PermissionCallback {
    final ChooseImageDialogListener dialogListener;

    FilePermissionCallback(ChooseImageDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onPermissionResult(List grantedPermission, List deniedPermissions, List shouldShowRationale) {
        if (grantedPermission != null && grantedPermission.size() > 0) {
            dialogListener.owner.chooseAlbum(dialogListener.requestCode);
        } else {
            dialogListener.callback.invoke(ErrorMessages.getInstance().getErrorMessage(-6));
        }
    }
}
