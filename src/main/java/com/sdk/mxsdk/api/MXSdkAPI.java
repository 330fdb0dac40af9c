package com.sdk.mxsdk.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXListener;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.bean.MXConfig;

/**
 * SDK lifecycle. init takes the app ID, the sign key and an MXConfig; unInit reports its
 * completion through its callback.
 */
public interface MXSdkAPI {

    /**
     * 获取SDK版本
     * @return SDK版本号
     */
    String getSDKVersion();

    /**
     * 初始化SDK
     *
     * @param context  上下文
     * @param appId    SDKAppID，是标识App应用的唯一标识
     * @param signKey  密钥，用于计算SDK签名
     * @param mxConfig 配置文件
     * @param callBack 初始化SDK回调事件
     */
    void init(Context context, int appId, String signKey, MXConfig mxConfig, @NonNull MXValueCallBack<String> callBack);

    /**
     * 卸载SDK
     * @param callBack 卸载SDK回调事件
     */
    void unInit(@NonNull MXCallBack callBack);

    /**
     * 设置连接状态监听器，可以监听到SDK的连接状态。
     * @param listener 连接监听器
     */
    void setConnectListener(@Nullable MXListener.MXConnectListener listener);

}
