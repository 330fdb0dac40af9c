/*
 * Request body for one analytics event. It is fixed at construction and has no setters beyond the
 * common fields that NetworkConfig.send stamps.
 */
package com.brimemex.onesdk.onesdkcore.bean;

import java.util.Map;

/**
 * One analytics event of the SDK: its name, values, the OneSDK user and the device.
 */
public class RequestEvent extends RequestCommon {
    private final String event;
    /**
     * The map is kept as passed, not copied.
     */
    private final Map<String, String> params;
    private final String uid;
    private final int deviceId;

    public RequestEvent(String event, Map<String, String> params, String uid, int deviceId) {
        this.event = event;
        this.params = params;
        this.uid = uid;
        this.deviceId = deviceId;
    }
}
