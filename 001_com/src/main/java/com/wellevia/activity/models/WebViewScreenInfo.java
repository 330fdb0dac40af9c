package com.wellevia.activity.models;

import org.json.JSONObject;

/** Web view size and scale; density is filled in by native code. */
public class WebViewScreenInfo extends BaseInfo {
    public int width;
    public int height;
    public float density;
    public float scale;

    public WebViewScreenInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        scale = (float) data.optDouble("scale", 1);
        width = data.optInt("width");
        height = data.optInt("height");
        density = (float) data.optDouble("density", 0);
    }
}
