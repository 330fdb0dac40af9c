/*
 * Public mutable fields with no getters. Strings that were never set stay null and numbers stay 0,
 * so a result that was never filled in reads as code 0.
 */
package com.sdk.mxsdk.im.core;

/**
 * Filled in by the native layer when a send or local insert returns; code 0 means the message was
 * accepted.
 */
public class MXMessageResult {
    public String clientMsgId;
    public String msgSeq;
    public long time;
    public int code;
    public String message;
}
