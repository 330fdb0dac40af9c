/*
 * Adds the signature key name to an invoke request; unlike its parent, it parses data when it is
 * built.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/** The page's ajax call; signatureKey names the appId whose key signs it. */
public class AjaxInfo extends InvokeInfo {
    private String signatureKey;

    public AjaxInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        // Empty when the page names no key.
        signatureKey = data.optString("signatureKey");
    }

    public String getSignatureKey() {
        return signatureKey;
    }
}
