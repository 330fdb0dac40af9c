/*
 * Continues webViewCapture after write-storage permission. When the activity, params, permission
 * or browser is missing, it replies -7 at once. Otherwise it starts WebViewCaptureRunnable on a
 * helper thread, with needCut true only when cutFlag is exactly "1".
 */
package com.wellevia.activity.js;

import com.wellevia.activity.models.CaptureParams;
import com.wellevia.activity.thread.ThreadHelper;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.JsCallback;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

import org.json.JSONObject;

class WebViewCaptureCallback implements PermissionUtil.PermissionCallback {
    final ActivityJsImpl owner;
    final CaptureParams captureParams;
    final JsCallback callback;

    WebViewCaptureCallback(ActivityJsImpl owner, CaptureParams captureParams, JsCallback callback) {
        this.owner = owner;
        this.captureParams = captureParams;
        this.callback = callback;
    }

    @Override
    public void onPermissionResult(List grantedPermission, List deniedPermissions, List shouldShowRationale) {
        if (!owner.isActivityValid()
                || captureParams == null
                || grantedPermission == null
                || grantedPermission.size() <= 0
                || owner.container.getBrower() == null) {
            final JSONObject json = new JSONObject();
            try {
                json.put("code", -7);
                json.put("message", "失败");
            } catch (Exception e) {
                Logger.e("json list catch :" + e.getMessage());
            }
            if (callback != null) {
                callback.invoke(json.toString());
            }
            return;
        }
        // Shared with the capture runnables and handleCapturedBitmap, which writes the final code
        // into it before replying.
        JSONObject json = new JSONObject();
        try {
            final boolean needCut = "1".equals(captureParams.cutFlag);
            Logger.d("webViewCapture ThreadExecutor.execute.");
            ThreadHelper.runOnThread(new WebViewCaptureRunnable(this, needCut, json));
        } catch (Exception e) {
            // Reached only if starting the runnable throws; the page then gets -7 immediately.
            Logger.e("json catch :" + e.getMessage());
            try {
                json.put("code", -7);
                json.put("message", "失败");
            } catch (Exception e1) {
                Logger.e("json catch exception :" + e1.getMessage());
            }
            if (callback != null) {
                callback.invoke(json.toString());
            }
        }
    }
}
