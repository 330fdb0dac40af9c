/*
 * Gson reply whose result holds the activation-code switch openActCode and the prompt text to
 * show.
 */
package com.brimemex.fatigue.cdkey.net.bean;

import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QueryCdkey extends BaseResponseCommon {
    @Expose
    @SerializedName("result")
    private ActCodeInfo result;

    public ActCodeInfo getResult() {
        return result;
    }

    /**
     * Nested Gson type; a missing openActCode reads as 0 and a missing actCodePrompt reads as
     * null.
     */
    public static class ActCodeInfo {
        @Expose
        @SerializedName("openActCode")
        private int openActCode;

        @Expose
        @SerializedName("actCodePrompt")
        private String actCodePrompt;

        public int getOpenActCode() {
            return openActCode;
        }

        public String getActCodePrompt() {
            return actCodePrompt;
        }
    }
}
