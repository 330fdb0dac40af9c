package com.brimemex.onesdk.bridge.manager;

/**
 * What the bridge keeps between Unity calls: the name of the Unity object that receives the
 * SDK's messages.
 */
public final class InternalCache {
    private static final InternalCache INSTANCE = new InternalCache();
    private volatile String mObjectName = "";

    private InternalCache() {
    }

    public static InternalCache getInstance() {
        return INSTANCE;
    }

    public String getObjectName() {
        return mObjectName;
    }

    public void setObjectName(String objectName) {
        mObjectName = objectName == null ? "" : objectName;
    }
}
