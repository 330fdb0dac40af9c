/*
 * Reads the panel's background and text colour strings from the call's data; each is empty when
 * absent.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/** Colours of the customer-service input panel. */
public class CustomerServicePage extends BaseInfo {
    public String backgroundColor;
    public String textColor;

    public CustomerServicePage(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        backgroundColor = data.optString("backgroundColor");
        textColor = data.optString("textColor");
    }
}
