/*
 * Gson reply whose result is a UserActiveQualification; getResult returns null when the reply has
 * no result object.
 */
package com.brimemex.fatigue.cdkey.net.bean;

import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PreQueryCdkey extends BaseResponseCommon {
    @Expose
    @SerializedName("result")
    private UserActiveQualification result;

    public UserActiveQualification getResult() {
        return result;
    }
}
