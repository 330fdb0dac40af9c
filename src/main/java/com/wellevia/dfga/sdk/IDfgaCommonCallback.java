/*
 * Callback with a single method that carries one result of type T, used for the emulator check.
 */
package com.wellevia.dfga.sdk;

public interface IDfgaCommonCallback<T> {
    void onCallback(T result);
}
