/*
 * Gson body carrying a single subchannelId string, which can be set and is read back only through
 * serialization.
 */
package com.brimemex.fatigue.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExtraJson {
    @Expose
    @SerializedName("subchannelId")
    private String subchannelId;

    public void setSubchannelId(String subchannelId) {
        this.subchannelId = subchannelId;
    }
}
