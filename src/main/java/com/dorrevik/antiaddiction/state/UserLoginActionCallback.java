/*
 * Handles the login action report response: failures are only logged, and a 200 response with data
 * stores its logout id, as text, in the context, where later online-time uploads and logout read
 * it.
 */
package com.dorrevik.antiaddiction.state;

import com.dorrevik.antiaddiction.data.BaseTO;
import com.dorrevik.antiaddiction.data.UserLoginActionTO;
import com.dorrevik.antiaddiction.net.GsonHttpCallback;
import com.dorrevik.antiaddiction.util.LogUtil;

import java.lang.reflect.Type;

class UserLoginActionCallback extends GsonHttpCallback<BaseTO<UserLoginActionTO>> {
    final BusinessContext businessContext;

    UserLoginActionCallback(BusinessContext businessContext, Type rType) {
        super(rType);
        this.businessContext = businessContext;
    }

    @Override
    public void onFailure(int errCode, String msg) {
        LogUtil.d("businessCtx", "reportUserLoginAction failed." + errCode + "," + msg);
    }

    @Override
    public void onSuccess(BaseTO<UserLoginActionTO> response) {
        // A null response, a non-200 code or missing data all leave the earlier logout id
        // unchanged.
        if(response == null) {
            return;
        }

        if(response.getCode() != 200) {
            return;
        }

        UserLoginActionTO userLoginActionTO = response.getData();
        if(userLoginActionTO == null) {
            return;
        }

        businessContext.logoutId = String.valueOf(userLoginActionTO.getLogoutId());
    }
}
