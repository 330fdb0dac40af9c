/*
 * Gson reply that adds requestIp, timerClose and a FatigueManageBaseInfo result to the code and
 * msg envelope.
 */
package com.brimemex.fatigue.bean;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Fatigue reply: the envelope plus the caller's IP, the timer switch (1 = closed) and the info.
 */
public class ResponseCommon extends BaseResponseCommon {
    @Expose
    @SerializedName("requestIp")
    private String requestIp;

    /**
     * An absent timerClose is left at 0, which is not the closed value 1.
     */
    @Expose
    @SerializedName("timerClose")
    private int timerClose;

    /**
     * Null when the reply carries no result object.
     */
    @Expose
    @SerializedName("result")
    private FatigueManageBaseInfo result;

    public String getRequestIp() {
        return requestIp;
    }

    public int getTimerClose() {
        return timerClose;
    }

    public FatigueManageBaseInfo getResult() {
        return result;
    }
}
