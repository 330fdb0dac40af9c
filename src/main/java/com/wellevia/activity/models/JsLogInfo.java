/*
 * Holds a log text and a level sent as JSON, read once in the constructor.
 */
package com.wellevia.activity.models;

public class JsLogInfo extends BaseInfo{

    private String mLog;
    private String mLevel;

    public JsLogInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    public String getLog() {
        return mLog;
    }

    public String getLevel() {
        return mLevel;
    }

    @Override
    public void parseJson() {
        // Reads top-level keys, not a "data" object, and needs only a non-null JSON object; a
        // missing key gives an empty string.
        if (getJsonObject() != null) {
            mLog    = getJsonObject().optString("log");
            mLevel  = getJsonObject().optString("level");
        }
    }

    @Override
    public String toString() {
        return "JsLog{" +
                "mLog='" + mLog + '\'' +
                ", mLevel='" + mLevel + '\'' +
                '}';
    }
}
