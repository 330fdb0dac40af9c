/*
 * Unchecked, so callers need not declare it; carries only a message.
 */
package com.brimemex.onesdk.onesdkcore.util.exception;

/**
 * Thrown when the game hands the SDK a missing or invalid argument.
 */
public class SdkParamException extends RuntimeException {
    public SdkParamException(String message) {
        super(message);
    }
}
