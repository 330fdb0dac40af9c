/*
 * Each nested interface only extends a fatigue-package callback. A game implementation can
 * therefore be passed wherever the fatigue type is expected, and it has the same methods.
 */
package com.brimemex.onefunction.open.callback;

/**
 * The game-facing names of the extension callbacks; each is the fatigue callback of the same shape.
 */
public interface IExtensionCallback {
    /**
     * Declares nothing of its own; cdkeyPass and cdkeyFail come from the parent.
     */
    interface IOpenCdkeyCetifyCallback extends com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback {
    }

    interface IQueryActCodeCallback extends com.brimemex.fatigue.cdkey.open.IQueryActCodeCallback {
    }

    interface IExchangeActCodeCallback extends com.brimemex.fatigue.cdkey.open.IExchangeActCodeCallback {
    }

    /**
     * Its name differs from its parent's: it extends IPreQueryActCodeCallback and receives a
     * UserActiveQualification.
     */
    interface IQueryUserActiveQualificationCallback extends com.brimemex.fatigue.cdkey.open.IPreQueryActCodeCallback {
    }

    interface IVerifyRedeemCallback extends com.brimemex.fatigue.redeem.open.IVerifyRedeemCallback {
    }

    interface IGetUserRoleInfoCallback extends com.brimemex.fatigue.redeem.open.IGetUserRoleInfoCallback {
    }

    interface IScanLoginCallback extends com.brimemex.fatigue.qrcode.open.IScanLoginCallback {
    }

    interface IScanResultCallback extends com.brimemex.fatigue.qrcode.open.IScanResultCallback {
    }

    interface IGetUserIpCallback extends com.brimemex.fatigue.extension.open.IGetUserIpCallback {
    }
}
