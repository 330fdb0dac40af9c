/*
 * Gson base for replies; a reply without a code field leaves code at 0, which the success rule
 * above reads as success.
 */
package com.brimemex.fatigue.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every server reply: code 0 is success.
 */
public class BaseResponseCommon {
    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("msg")
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
