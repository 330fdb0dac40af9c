/*
 * Reads a player command, stream address, volume and position from the call's data.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/** Live/vod player command; position is {x, y, width, height}. */
public class LiveCommand extends BaseInfo {
    public String playerId;
    public String action;
    public String command;
    public String streamAddress;
    public int volume;
    public float[] position;

    public LiveCommand(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        playerId = data.optString("playerId");
        // action and command both take the "command" value; no separate action key is read.
        action = command = data.optString("command");
        streamAddress = data.optString("streamAddress");
        volume = data.optInt("volume");
        // Null when position is absent; an entry that is not a number becomes NaN.
        position = floats(data.optJSONArray("position"));
    }
}
