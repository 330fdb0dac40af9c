/*
 * Reads the path or link to open from the call's data; it is empty when absent.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/** A file or deeplink to open. */
public class OpenFileParams extends BaseInfo {
    public String filePath;

    public OpenFileParams(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        filePath = data.optString("filePath");
    }
}
