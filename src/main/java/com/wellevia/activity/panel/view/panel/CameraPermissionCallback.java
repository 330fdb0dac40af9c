/*
 * Continues the camera button's flow once the storage and camera permission request answers. If
 * anything is granted, it starts the camera intent from EmotionPanelImpl with request code 310,
 * which is the code EmotionPanelImpl.onActivityResult accepts. When there is a current fragment,
 * that fragment starts the intent and receives the result. Otherwise ActivityResultHelper starts
 * it from the activity, and BrowserResultCallback forwards the result to the panel.
 */
package com.wellevia.activity.panel.view.panel;

import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.widget.ActivityResultHelper;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

class CameraPermissionCallback implements PermissionUtil.PermissionCallback {
    final MoreFunctionClickHandler moreFunctionListener;

    CameraPermissionCallback(MoreFunctionClickHandler moreFunctionListener) {
        this.moreFunctionListener = moreFunctionListener;
    }

    @Override
    public void onPermissionResult(List grant, List deniedPermissionList, List deniedPermanentlyPermissionList) {
        Logger.d("openImageEditWithImageData onPermissionResult grant = " + grant);
        // A null or empty grant list does nothing; the two denied lists are never read.
        if (grant != null && grant.size() > 0) {
            if (this.moreFunctionListener.delegate.getCurrentFragment() != null) {
                try {
                    this.moreFunctionListener.delegate.getCurrentFragment().startActivityForResult(this.moreFunctionListener.emotionPanel.buildCameraIntent(this.moreFunctionListener.delegate), 310);
                    return;
                } catch (Exception e) {
                    Logger.d("openCamera exception = " + e.getMessage());
                    return;
                }
            }
            // Without a fragment the camera is started through the helper, and the result goes to
            // the panel.
            ActivityResultHelper.getInstance().startActivityForResult(this.moreFunctionListener.delegate.getCurrentActivity(), this.moreFunctionListener.emotionPanel.buildCameraIntent(this.moreFunctionListener.delegate), 310, new BrowserResultCallback(this));
        }
    }
}
