/*
 * Gson reply whose result is a list of UserRoleInfoBean. The list is null when absent, and the
 * nested bean declares no fields, so its elements carry no data.
 */
package com.brimemex.fatigue.redeem.net.bean;

import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserRoleInfoResult extends BaseResponseCommon {
    @Expose
    @SerializedName("result")
    private List<UserRoleInfoBean> result;

    public List<UserRoleInfoBean> getResult() {
        return result;
    }

    public static class UserRoleInfoBean {
    }
}
