/*
 * Single callback for the role query, delivering the code, the message and the role list together.
 */
package com.brimemex.fatigue.redeem.open;

import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;

import java.util.List;

public interface IGetUserRoleInfoCallback {
    void onGetUserRoleInfo(int code, String msg, List<UserRoleInfoResult.UserRoleInfoBean> data);
}
