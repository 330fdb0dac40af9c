/*
 * Reads a player id with its background colour and image url from the call's data; any of them the
 * page leaves out reads as empty.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/** Player background colour or image. */
public class PlayerBackgroundInfo extends BaseInfo {
    public String playerId;
    public String backgroundColor;
    public String backgroundUrl;

    public PlayerBackgroundInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        playerId = data.optString("playerId");
        backgroundColor = data.optString("backgroundColor");
        backgroundUrl = data.optString("backgroundUrl");
    }
}
