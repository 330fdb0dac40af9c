package com.sdk.mxsdk.im.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every native reply: code 0 is success, result holds the payload.
 */
public class StandardBaseResult<T> {
    /**
     * A reply without a code key reads 0, which counts as success.
     */
    @Expose
    @SerializedName("code")
    private int code;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * T is erased at runtime, so Gson fills this field with the right type only when it is given
     * the full parameterized type; otherwise objects come back as generic maps.
     */
    @Expose
    @SerializedName("result")
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
