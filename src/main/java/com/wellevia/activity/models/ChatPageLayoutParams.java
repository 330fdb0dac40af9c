/*
 * Reads one number, picWidth, from the call's data; it is 0 when the page sends none.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/** Width of the chat page's picture column. */
public class ChatPageLayoutParams extends BaseInfo {
    public int picWidth;

    public ChatPageLayoutParams(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        picWidth = data.optInt("picWidth");
    }
}
