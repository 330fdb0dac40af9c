/*
 * Reads the id of the player the page asks to close; an absent id reads as an empty string.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/** Player to close. */
public class CloseVideoPlayerInfo extends BaseInfo {
    public String playerId;

    public CloseVideoPlayerInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        playerId = data.optString("playerId");
    }
}
