/*
 * Copies the system-share fields from the call's data; any missing key reads as an empty string or
 * as 0.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/** System share: shareType 1 text, 2 text+title, 3 with url. */
public class ActShareParams extends BaseInfo {
    public int shareType;
    public String shareContent;
    public String shareTitle;
    public String shareUrl;
    public String imageUrl;

    public ActShareParams(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        imageUrl = data.optString("imageUrl");
        // A missing or non-numeric shareType reads as 0, which matches none of the listed share
        // types.
        shareType = data.optInt("shareType");
        shareContent = data.optString("shareContent");
        shareTitle = data.optString("shareTitle");
        shareUrl = data.optString("shareUrl");
    }
}
