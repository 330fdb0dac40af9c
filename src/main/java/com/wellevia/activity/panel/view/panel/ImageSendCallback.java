/*
 * Shows a short toast with the error code over the current activity when an album image fails to
 * send; a successful send does nothing.
 */
package com.wellevia.activity.panel.view.panel;

import android.widget.Toast;

import com.wellevia.activity.chat.callback.ICustomerServiceSendMsgCallback;

class ImageSendCallback implements ICustomerServiceSendMsgCallback {
    final AlbumCallback albumCallback;

    ImageSendCallback(AlbumCallback albumCallback) {
        this.albumCallback = albumCallback;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFail(final int code, String fail) {
        Toast.makeText(this.albumCallback.moreFunctionListener.delegate.getCurrentActivity(), code + "发送失败，请重试！", Toast.LENGTH_SHORT).show();
    }
}
