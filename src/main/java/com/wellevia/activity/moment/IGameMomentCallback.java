/*
 * Groups three callback interfaces for login, user-info and publish results. Each has one success
 * method and a fail method that takes an error code and a message.
 */
package com.wellevia.activity.moment;

import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;

public interface IGameMomentCallback {


    interface LoginCallback{
        void onSuccess();
        void fail(int code, String msg);
    }

    interface UserInfoCallback{
        void onResult(MomentUserInfo info);
        void fail(int code, String msg);
    }

    interface PublishCallback{
        void success(MomentPublish resultEntity);
        void fail(int code, String msg);
    }



}
