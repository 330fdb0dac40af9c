package com.brimemex.onesdk.bridge.callback;

/**
 * Receives a permission result as the integer code used by the Unity side, not the Android
 * permission string.
 */
public interface OnePermissionCallback {
    /**
     * 权限请求结果监听
     *
     * @param permissionType 权限
     * @param granted 是否允许授权
     */
    void onPermissionResult(int permissionType, boolean granted);
}
