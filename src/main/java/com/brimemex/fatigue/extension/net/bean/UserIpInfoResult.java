/*
 * Gson reply carrying a UserIpInfo result; getResult returns null when the reply has no result
 * object.
 */
package com.brimemex.fatigue.extension.net.bean;

import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserIpInfoResult extends BaseResponseCommon {
    @Expose
    @SerializedName("result")
    private UserIpInfo result;

    public UserIpInfo getResult() {
        return result;
    }
}
