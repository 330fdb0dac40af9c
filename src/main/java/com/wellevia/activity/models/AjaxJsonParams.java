/*
 * Holds the url of a JSON file the page asks for; an absent url reads as an empty string.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/** A JSON file the page wants through the local cache. */
public class AjaxJsonParams extends BaseInfo {
    public String url;

    public AjaxJsonParams(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        url = data.optString("url");
    }
}
