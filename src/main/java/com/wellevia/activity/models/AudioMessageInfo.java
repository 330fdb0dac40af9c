/*
 * Reads one value, audioMessageId, from the "data" object of the JSON held by BaseInfo, parsing
 * once in the constructor; if checkJsonObjData() fails, the id stays null.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class AudioMessageInfo extends BaseInfo {
    public String audioMessageId;

    public AudioMessageInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            audioMessageId  = data.optString("audioMessageId");
        }
    }
}
