// Stand-in for com.wellevia.jsbridge (renamed copy of the unserved lzyzsd JsBridge): one message of the yy:// protocol.
package com.wellevia.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BridgeMessage {
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(CALLBACK_ID, callbackId);
            json.put(RESPONSE_ID, responseId);
            json.put(RESPONSE_DATA, responseData);
            json.put(DATA, data);
            json.put(HANDLER_NAME, handlerName);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /** The page's queue: a JSON array of messages; object values come back as their JSON text. */
    public static List<BridgeMessage> parseList(String jsonStr) throws JSONException {
        List<BridgeMessage> list = new ArrayList<>();
        JSONArray array = new JSONArray(jsonStr);
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            BridgeMessage m = new BridgeMessage();
            m.callbackId = json.has(CALLBACK_ID) ? json.getString(CALLBACK_ID) : null;
            m.responseId = json.has(RESPONSE_ID) ? json.getString(RESPONSE_ID) : null;
            m.responseData = json.has(RESPONSE_DATA) ? json.getString(RESPONSE_DATA) : null;
            m.data = json.has(DATA) ? json.getString(DATA) : null;
            m.handlerName = json.has(HANDLER_NAME) ? json.getString(HANDLER_NAME) : null;
            list.add(m);
        }
        return list;
    }
}
