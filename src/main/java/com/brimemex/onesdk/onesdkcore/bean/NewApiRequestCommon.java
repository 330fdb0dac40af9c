/*
 * An abstract base holding appId and timestamp through write-only setters; subclasses add their
 * own fields and inherit these two.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * Fields every request of the newer account API carries (filled in by NewApiRequestSender).
 */
public abstract class NewApiRequestCommon {
    private int appId;
    private long timestamp;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
