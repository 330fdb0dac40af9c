/*
 * Receives the parsed UserIpInfo on success, or a failure code and message.
 */
package com.brimemex.fatigue.extension.open;

import com.brimemex.fatigue.extension.net.bean.UserIpInfo;

public interface IGetUserIpCallback {
    void onQuerySuccess(UserIpInfo userIpInfo);

    void onQueryFail(int code, String msg);
}
