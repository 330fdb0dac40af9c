/*
 * Config reply whose result has no declared type, so Gson fills it with maps, lists, strings,
 * doubles or booleans, whichever the JSON holds.
 */
package com.brimemex.fatigue.ace.bean;

import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigResult extends BaseResponseCommon {
    @Expose
    @SerializedName("result")
    private Object result;

    public Object getResult() {
        return result;
    }
}
