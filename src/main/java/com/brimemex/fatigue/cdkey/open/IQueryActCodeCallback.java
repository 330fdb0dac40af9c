/*
 * Whether an activation code is needed, with a code and prompt, or a failure.
 */
package com.brimemex.fatigue.cdkey.open;

public interface IQueryActCodeCallback {
    void onQuerySuccess(boolean needActCode, int code, String prompt);

    void onQueryFail(int code, String msg);
}
