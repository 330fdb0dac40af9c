/*
 * Reply of a redeem check holding only the shared code and message envelope.
 */
package com.brimemex.fatigue.redeem.net.bean;

import com.brimemex.fatigue.bean.BaseResponseCommon;

public class RedeemVerifyBean extends BaseResponseCommon {
}
