/*
 * Reads the ids and the path of a voice message to play from the call's data; each missing key
 * reads as an empty string.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/** A voice message to play. */
public class AudioFileInfo extends BaseInfo {
    public String audioId;
    public String clientMsgId;
    public String path;

    public AudioFileInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        audioId = data.optString("audioId");
        clientMsgId = data.optString("clientMsgId");
        path = data.optString("path");
    }
}
