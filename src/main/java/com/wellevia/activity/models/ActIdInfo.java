/*
 * Reads the page's act-id request from data: the type string and the list of integer ids.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;
import org.json.JSONArray;
import java.util.ArrayList;
import java.util.List;

/** Page's act-id cache request: type add/query/remove, and the ids. */
public class ActIdInfo extends BaseInfo {
    public String type;
    public List<Integer> actIds = new ArrayList<>();

    public ActIdInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        type = data.optString("type");
        JSONArray ids = data.optJSONArray("actIds");
        // A missing actIds array leaves the list empty; optInt turns non-numeric entries into 0.
        for (int i = 0; ids != null && i < ids.length(); i++) {
            actIds.add(ids.optInt(i));
        }
    }
}
