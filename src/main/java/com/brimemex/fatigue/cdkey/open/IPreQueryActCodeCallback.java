/*
 * Result of the qualification pre-query: the parsed UserActiveQualification, or a failure code and
 * message.
 */
package com.brimemex.fatigue.cdkey.open;

import com.brimemex.fatigue.cdkey.net.bean.UserActiveQualification;

public interface IPreQueryActCodeCallback {
    void onQuerySuccess(UserActiveQualification qualification);

    void onQueryFail(int code, String msg);
}
