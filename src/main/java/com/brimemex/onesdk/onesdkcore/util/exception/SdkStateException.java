/*
 * Unchecked exception with a message only; no cause is kept.
 */
package com.brimemex.onesdk.onesdkcore.util.exception;

/**
 * Thrown when the SDK is called in a state that does not allow the call.
 */
public class SdkStateException extends RuntimeException {
    public SdkStateException(String message) {
        super(message);
    }
}
