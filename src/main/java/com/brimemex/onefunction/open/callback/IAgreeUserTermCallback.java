/*
 * Called with no arguments when the user agrees to the terms.
 */
package com.brimemex.onefunction.open.callback;

public interface IAgreeUserTermCallback {
    void agree();
}
