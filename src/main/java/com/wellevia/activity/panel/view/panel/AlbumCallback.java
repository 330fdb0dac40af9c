/*
 * Receives the album picker's result for the panel's album button. On success it hides the panel's
 * bottom view and sends the first picked item. An image goes straight to ChatApi, while a video is
 * sent only after VideoUtils reports its details to a VideoResultListener. Picker failures are
 * only logged; send failures become toasts in ImageSendCallback or VideoSendFailCallback.
 */
package com.wellevia.activity.panel.view.panel;

import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.open.callback.IOpenAlbumCallback;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.VideoUtils;
import com.wellevia.album.bean.MediaInfo;

import java.util.List;

class AlbumCallback implements IOpenAlbumCallback {
    final MoreFunctionClickHandler moreFunctionListener;

    AlbumCallback(MoreFunctionClickHandler moreFunctionListener) {
        this.moreFunctionListener = moreFunctionListener;
    }

    @Override
    public void onFail(int code, String msg) {
        Logger.e("EmotionExternalImp MORE_FUNCTION_ALBUM onFail code = " + code + ", msg = " + msg);
    }

    @Override
    public void onSuccess(List list) {
        // The bottom view is hidden before any send starts, whatever the media type turns out to
        // be.
        if (this.moreFunctionListener.emotionPanel.emotionView != null) {
            this.moreFunctionListener.emotionPanel.emotionView.hideBottomView();
        }
        Logger.d("EmotionExternalImp openSelectAlbum mediaInfo = " + list);
        // media type 2 is a video, 1 is an image
        if (((MediaInfo) list.get(0)).mediaType == 2) {
            // Only list element 0 is read, and a media type other than 1 or 2 sends nothing.
            VideoUtils.getVideoInfo(this.moreFunctionListener.delegate.getCurrentActivity(), ((MediaInfo) list.get(0)).path, new VideoResultListener(this, list));
        } else if (((MediaInfo) list.get(0)).mediaType == 1) {
            ChatApi.getInstance().sendImageMessage(((MediaInfo) list.get(0)).getShowPath(), new ImageSendCallback(this));
        }
    }
}
