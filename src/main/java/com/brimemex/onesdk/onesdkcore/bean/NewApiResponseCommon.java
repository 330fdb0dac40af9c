/*
 * A holder with getters only. An instance whose fields were never set reports code 0, msg null and
 * data null, and data is an untyped map whose contents depend on the call.
 */
package com.brimemex.onesdk.onesdkcore.bean;

import java.util.Map;

/**
 * Answer of the newer account API: code (0 = success), message and data.
 */
public class NewApiResponseCommon {
    private int code;
    private String msg;
    private Map<String, Object> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
