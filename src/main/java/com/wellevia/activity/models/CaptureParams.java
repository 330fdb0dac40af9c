/*
 * Copies the capture rectangle and the cut flag from the call's data; missing numbers read as 0
 * and a missing flag as an empty string.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/** Screen area (dp) to capture. */
public class CaptureParams extends BaseInfo {
    public int x;
    public int y;
    public int width;
    public int height;
    public String cutFlag;

    public CaptureParams(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        cutFlag = data.optString("cutFlag");
        x = data.optInt("x");
        y = data.optInt("y");
        width = data.optInt("width");
        height = data.optInt("height");
    }
}
