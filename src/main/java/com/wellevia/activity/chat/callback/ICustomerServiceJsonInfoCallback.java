/*
 * Passes a raw JSONObject so callers read the fields they need; onFail gives a code and a message.
 */
package com.wellevia.activity.chat.callback;

import org.json.JSONObject;

/** Answer carrying a JSON object (service info, evaluation result). */
public interface ICustomerServiceJsonInfoCallback {
    void onSuccess(JSONObject result);

    void onFail(int code, String msg);
}
