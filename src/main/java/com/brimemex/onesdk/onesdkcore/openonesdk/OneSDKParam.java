/*
 * Wraps a map of named arguments by reference without copying it, so later changes to that map
 * show in this object and its toString.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

import java.util.Map;

/**
 * Named arguments of a channel common function.
 */
public class OneSDKParam {
    private final Map<String, Object> mParams;

    public OneSDKParam(Map<String, Object> params) {
        mParams = params;
    }

    @Override
    public String toString() {
        // String.valueOf prints "null" for a null map instead of throwing.
        return String.valueOf(mParams);
    }
}
