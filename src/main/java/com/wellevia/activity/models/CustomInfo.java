/*
 * Reads a custom event from the top level of the call rather than from inside data, and keeps the
 * data object whole for the handler.
 */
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
        // type and event sit beside "data", as in the custom events the SDK itself sends
        JSONObject call = getJsonObject() == null ? new JSONObject() : getJsonObject();
        mType = call.optString("type");
        mEvent = call.optString("event");
        // Null when the call has no "data" object, unlike the empty object data() gives to other
        // payloads.
        mData = call.optJSONObject("data");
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
