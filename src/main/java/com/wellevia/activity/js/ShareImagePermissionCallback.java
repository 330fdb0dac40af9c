/*
 * First link of the image-share chain started by actSdkShare for shareType 3. Once write-storage
 * permission is granted, it starts the download on a helper thread. Later steps reach the
 * activity, the owner and the share texts through this object's fields.
 */
package com.wellevia.activity.js;

import android.app.Activity;
import android.text.TextUtils;

import com.wellevia.activity.models.ActShareParams;
import com.wellevia.activity.thread.ThreadHelper;
import com.wellevia.activity.utils.Logger;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

class ShareImagePermissionCallback implements PermissionUtil.PermissionCallback {
    final ActivityJsImpl owner;
    final ActShareParams params;
    final Activity activity;

    ShareImagePermissionCallback(ActivityJsImpl owner, ActShareParams params, Activity activity) {
        this.owner = owner;
        this.params = params;
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(List grantedPermission, List deniedPermissions, List shouldShowRationale) {
        // A released owner, missing params, a refusal or an empty imageUrl ends the share
        // silently.
        if (owner.container == null || params == null || grantedPermission == null || grantedPermission.size() <= 0 || TextUtils.isEmpty(params.imageUrl)) {
            return;
        }

        Logger.d("actSDKShare baseInfo.imageUrl = " + params.imageUrl);
        ThreadHelper.runOnThread(new ShareImageDownloadRunnable(this));
    }
}
