package com.wellevia.activity.models;

import org.json.JSONObject;

/** A custom page event: type (report, customReport, webviewClose, finished-surveys...), event name and its data. */
public class CustomInfo extends BaseInfo {
    private String mType;
    private String mEvent;
    private JSONObject mData;

    public CustomInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        mType = data.optString("type");
        mEvent = data.optString("event");
        mData = data.optJSONObject("data");
    }

    public String getmType() {
        return mType;
    }

    public String getmEvent() {
        return mEvent;
    }

    public JSONObject getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "CustomInfo{type='" + mType + "', event='" + mEvent + "', data=" + mData + "}";
    }
}
