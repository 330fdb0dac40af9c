/*
 * Callback interface that receives a certification result code, a message and the related fatigue
 * info object.
 */
package com.brimemex.fatigue.certify.callback;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

public interface CertifyResultListener {
    void onCertifyResult(int code,String msg, FatigueManageBaseInfo info);

}
