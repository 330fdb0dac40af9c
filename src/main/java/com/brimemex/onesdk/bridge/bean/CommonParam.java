/*
 * Gson-mapped holder of one key-value map read from the JSON key "map", converted into OneSDKParam
 * for SDK calls.
 */
package com.brimemex.onesdk.bridge.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;

import java.util.HashMap;

public class CommonParam {
    @SerializedName("map")
    @Expose
    private HashMap<String, Object> mMap;

    public HashMap<String, Object> getMap() {
        return mMap;
    }

    /**
     * A null input gives null rather than an empty OneSDKParam, so callers must handle a null
     * result.
     */
    public static OneSDKParam convert2OneModel(CommonParam commonParam){
        if (commonParam != null) {
            return new OneSDKParam(commonParam.getMap());
        }
        return null;
    }
}
