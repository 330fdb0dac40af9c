/*
 * Exposes one method that sets the signaling event listener, which may be null.
 */
package com.sdk.mxsdk.api;

import androidx.annotation.Nullable;

import com.sdk.mxsdk.MXListener;

public interface MXSignalingAPI {

    /**
     * 设置信令事件监听器
     * @param listener 信令事件回调
     */
    void setSignalingListener(@Nullable MXListener.MXSignalingListener listener);
}
