/*
 * Single entry point for the redemption-code features. Every call is forwarded to one
 * CdkeyCertifyDialog instance created when the enum initialises, so all callers share that
 * instance and any state it keeps. Each method checks the field for null first and, if it is null,
 * does nothing, so the callback is never invoked.
 */
package com.brimemex.fatigue.cdkey;

import android.content.Context;

import com.brimemex.fatigue.cdkey.open.IExchangeActCodeCallback;
import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.cdkey.open.IPreQueryActCodeCallback;
import com.brimemex.fatigue.cdkey.open.IQueryActCodeCallback;

public enum CdKeyFacade {
    INSTANCE;

    /**
     * Created once per process together with the enum constant; this is the only assignment in the
     * enum.
     */
    private CdkeyCertifyDialog controller = new CdkeyCertifyDialog();

    /**
     * 打开兑换码认证界面
     */
    public void openCdKeyCertify(Context context, final int gameId, final int serverId, final String userId, IOpenCdkeyCetifyCallback callback) {
        if (controller != null) {
            controller.showCertifyDialog(context, gameId, serverId, userId, callback);
        }
    }

    public void setEnabled(boolean boo) {
        if (controller != null) {
            // The flag is passed on to the controller's setShowToast.
            controller.setShowToast(boo);
        }
    }

    /**
     * 查询兑换码
     */
    public void queryActCode(Context context, int gameId, String fireUserId, int serverId, IQueryActCodeCallback callback) {
        if (controller != null) {
            controller.queryActCode(context, gameId, fireUserId, serverId, callback);
        }
    }

    /**
     * 兑换兑换码
     */
    public void exchangeActCode(Context context, int gameId, String fireUserId, int serverId, String cdKey, IExchangeActCodeCallback  callback) {
        if (controller != null) {
            controller.exchangeActCode(context, gameId, fireUserId, serverId, cdKey, callback);
        }
    }

    /**
     * 预先去获取兑换码信息
     */
    public void preQueryActCode(Context context, int gameId, String fireUserId, int serverId, IPreQueryActCodeCallback callback) {
        if (controller != null) {
            // Takes the same arguments as queryActCode but a separate callback type.
            controller.preQueryActCode(context, gameId, fireUserId, serverId, callback);
        }
    }
}
