/*
 * Immutable pair of user id and server id, fixed at construction; it has two final fields and
 * their getters and nothing else.
 */
package com.brimemex.fatigue.cdkey.net.bean;

/**
 * The user and server that last passed the CD-key check.
 */
public class CdkeyCacheInfo {
    private final String userId;
    private final int serverId;

    public CdkeyCacheInfo(String userId, int serverId) {
        this.userId = userId;
        this.serverId = serverId;
    }

    public String getUserId() {
        return userId;
    }

    public int getServerId() {
        return serverId;
    }
}
