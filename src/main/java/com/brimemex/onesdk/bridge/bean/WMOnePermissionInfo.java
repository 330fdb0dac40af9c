/*
 * Carries an id that callers read back and a type code that is only written here; both are plain
 * fields with no checks.
 */
package com.brimemex.onesdk.bridge.bean;

/**
 * One permission of the permission SDK's list: its Android name and, for Unity, its code (0..11).
 */
public class WMOnePermissionInfo {
    private String id;
    private int permissionType;

    public String getId() {
        return id;
    }

    public void setPermissionType(int permissionType) {
        this.permissionType = permissionType;
    }
}
