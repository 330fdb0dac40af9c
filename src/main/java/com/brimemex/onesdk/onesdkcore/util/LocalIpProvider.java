/*
 * Walks network interfaces in enumeration order and returns the first IPv4 address that is not
 * loopback; any failure is logged as a warning and yields an empty string.
 */
package com.brimemex.onesdk.onesdkcore.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's first non-loopback IPv4 address, or "" when it has none.
 */
public final class LocalIpProvider {

    private LocalIpProvider() {
    }

    public static String getLocalIp() {
        try {
            // Interfaces are not checked for being up, and IPv6 addresses are passed over.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.w("OneSDKIp", "getLocalIp: " + e.getMessage());
        }
        return "";
    }
}
