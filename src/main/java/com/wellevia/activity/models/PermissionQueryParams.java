/*
 * Reads two booleans, canDrag and transparent, from the call's data; each is false when absent.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/** Live view flags. */
public class PermissionQueryParams extends BaseInfo {
    public boolean canDrag;
    public boolean transparent;

    public PermissionQueryParams(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        canDrag = data.optBoolean("canDrag");
        transparent = data.optBoolean("transparent");
    }
}
