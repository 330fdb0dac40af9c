/*
 * Read-only code and message that every answer carries. With no setters, they stay 0 and null
 * unless the response parser fills them, so an empty answer reads as code 0.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * Result code (0 = success) and message of a OneSDK answer.
 */
public class ResponseCommon {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
