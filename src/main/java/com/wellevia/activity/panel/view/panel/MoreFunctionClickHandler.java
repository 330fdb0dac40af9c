/*
 * Handles the panel's more-function buttons. The album button opens the album picker for up to
 * nine items, with isNeedCompress false and isNeedCut true, and hands the result to AlbumCallback.
 * The camera button requests storage and camera permission and continues in
 * CameraPermissionCallback. Both callbacks reach the panel and the activity back through this
 * handler's two fields.
 */
package com.wellevia.activity.panel.view.panel;

import com.wellevia.activity.WebActivityDelegate;
import com.wellevia.activity.bean.open.AlbumBean;
import com.wellevia.activity.manager.PermissionRequester;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.activity.utils.Logger;

class MoreFunctionClickHandler implements ChatPanelController.MoreFunctionListener {
    final EmotionPanelImpl emotionPanel;

    final WebActivityDelegate delegate;

    MoreFunctionClickHandler(EmotionPanelImpl emotionPanel, WebActivityDelegate delegate) {
        this.emotionPanel = emotionPanel;
        this.delegate = delegate;
    }

    @Override
    public void onMoreFunction(ChatPanelController.MoreFunctionType type) {
        if (type == ChatPanelController.MoreFunctionType.MORE_FUNCTION_ALBUM) {
            AlbumBean.Builder builder = new AlbumBean.Builder();
            builder.setOpenType(0);
            builder.setMaxCount(9);
            builder.isNeedCompress(false);
            builder.isNeedCut(true);
            AlbumAPI.getInstance().openActAlbum(this.delegate.getCurrentActivity(), builder.build(), new AlbumCallback(this));
        } else if (type == ChatPanelController.MoreFunctionType.MORE_FUNCTION_CAMERA) {
            Logger.d("openCamera");
            PermissionRequester.getInstance().requestStorageAndCamera(this.delegate.getCurrentActivity(), new CameraPermissionCallback(this));
        }
    }
}
