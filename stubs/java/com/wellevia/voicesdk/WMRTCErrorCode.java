// Stands in for the maker's voice SDK (com.wellevia.voicesdk, GME backend): the result of a call.
package com.wellevia.voicesdk;

public enum WMRTCErrorCode {
    Success(0), NotInit(-1), InvalidParam(-2), Failed(-3);

    private final int errorType;

    WMRTCErrorCode(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
