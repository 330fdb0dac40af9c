/*
 * Reads the web view's size, density and scale from the base info's data as floats.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/** Web view size and scale; density is filled in by native code. */
public class WebViewScreenInfo extends BaseInfo {
    public float width;
    public float height;
    public float density;
    public float scale;

    public WebViewScreenInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        // optDouble returns the default when a key is absent or not numeric, so scale falls back
        // to 1 and the other three to 0.
        scale = (float) data.optDouble("scale", 1);
        width = (float) data.optDouble("width", 0);
        height = (float) data.optDouble("height", 0);
        density = (float) data.optDouble("density", 0);
    }
}
