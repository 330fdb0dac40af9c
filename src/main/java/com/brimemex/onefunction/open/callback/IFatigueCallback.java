/*
 * IPreLoginCallback and IFatigueCheckCallback are declared afresh so they take FatigueBaseInfo,
 * while the certify callbacks reuse the fatigue interfaces unchanged by extending them.
 */
package com.brimemex.onefunction.open.callback;

import com.brimemex.onefunction.open.bean.FatigueBaseInfo;

/**
 * The game-facing fatigue callbacks.
 */
public interface IFatigueCallback {
    interface IPreLoginCallback {
        void getFatigueBaseInfo(FatigueBaseInfo info);
    }

    /**
     * Methods mirror the fatigue check callback, typed for FatigueBaseInfo.
     */
    interface IFatigueCheckCallback {
        void continueGame(FatigueBaseInfo info);

        void fobidGame(FatigueBaseInfo info);
    }

    interface IGetCertifyInfoCallback extends com.brimemex.fatigue.certify.open.IGetCertifyInfoCallback {
    }

    interface ISetCertifyIntentCallback extends com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback {
    }
}
