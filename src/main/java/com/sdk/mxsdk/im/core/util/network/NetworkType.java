/*
 * Connection kinds the receiver reports, from Wi-Fi through graded mobile networks.
 */
package com.sdk.mxsdk.im.core.util.network;

public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_5G,
    NETWORK_4G,
    NETWORK_MOBILE,     // 4G 以下的移动网络
    NETWORK_UNKNOWN
}
