/*
 * Shows a short toast with the error code when an album video fails to send, using the activity
 * reached through the listener chain back to MoreFunctionClickHandler; success does nothing.
 */
package com.wellevia.activity.panel.view.panel;

import android.widget.Toast;

import com.wellevia.activity.chat.callback.ICustomerServiceSendMsgCallback;

class VideoSendFailCallback implements ICustomerServiceSendMsgCallback {
    final VideoResultListener videoResultListener;

    VideoSendFailCallback(VideoResultListener videoResultListener) {
        this.videoResultListener = videoResultListener;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFail(final int code, String fail) {
        Toast.makeText(this.videoResultListener.albumCallback.moreFunctionListener.delegate.getCurrentActivity(), code + "发送失败，请重试！", Toast.LENGTH_SHORT).show();
    }
}
