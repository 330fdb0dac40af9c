/*
 * Called with no arguments when the user declines the terms.
 */
package com.brimemex.onefunction.open.callback;

public interface IDisAgreeUserTermCallback {
    void disagree();
}
