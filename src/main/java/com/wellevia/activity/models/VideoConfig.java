/*
 * Reads a live player's settings from the base info's data and keeps its on-screen area, which
 * setPosition or updateLocation can move later.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/** A live player the page places: stream url, autoplay, mode, layer and area (dp). */
public class VideoConfig extends BaseInfo {
    public String url;
    public boolean autoPlay;
    public int mode;
    public int layer;
    public float x;
    public float y;
    public float width;
    public float height;

    public VideoConfig(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        url = data.optString("url");
        autoPlay = data.optBoolean("autoPlay");
        // A missing mode or layer reads as 0, and a missing autoPlay as false.
        mode = data.optInt("mode");
        layer = data.optInt("layer");
        updateLocation(floats(data.optJSONArray("position")));
    }

    /** position: {x, y, width, height}; null keeps the area. */
    public void updateLocation(float[] position) {
        // Fewer than four numbers leave the area unchanged and extra ones are ignored, so {10, 20,
        // 320, 180} gives x 10, y 20, width 320 and height 180.
        if (position != null && position.length >= 4) {
            x = position[0];
            y = position[1];
            width = position[2];
            height = position[3];
        }
    }

    public void setPosition(float[] position) {
        updateLocation(position);
    }
}
