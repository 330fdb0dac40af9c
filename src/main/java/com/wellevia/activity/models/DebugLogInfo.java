/*
 * Reads the report text and the attachment paths from the call's data.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;
import java.util.List;

/** Debug log report: text and files to attach. */
public class DebugLogInfo extends BaseInfo {
    public String content;
    public List<String> attachPaths;

    public DebugLogInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        content = data.optString("content");
        // An absent list gives an empty list, never null.
        attachPaths = strings(data.optJSONArray("attachPaths"));
    }
}
