/*
 * Parses the raw bridge call text once and lets payload subclasses share that parsed object
 * through the copy constructor. Text that is null or not JSON leaves both fields null instead of
 * throwing. In that case data() hands subclasses an empty object, so their opt reads fall back to
 * defaults. The static helpers turn JSON arrays into a string list or a float array for
 * subclasses.
 */
package com.wellevia.activity.models;

import com.wellevia.activity.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's bridge call: {"funcname": ..., "data": {...}}. Payload classes copy a BaseInfo and read
 * their fields from "data" in parseJson, which each of them calls from its constructor.
 */
public class BaseInfo {
    private String funcname;
    private JSONObject jsonObject;

    public BaseInfo(String json) {
        try {
            jsonObject = new JSONObject(json);
            funcname = jsonObject.optString("funcname");
        } catch (JSONException | NullPointerException e) {
            Logger.e("BaseInfo parse e = " + e.getMessage());
        }
    }

    public BaseInfo(BaseInfo baseInfo) {
        this.funcname = baseInfo.funcname;
        // Copies the reference, so every payload built from one BaseInfo shares the same
        // JSONObject.
        this.jsonObject = baseInfo.jsonObject;
    }

    public String getFuncname() {
        return funcname;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    /** True when the call carries a "data" object. */
    protected boolean checkJsonObjData() {
        return jsonObject != null && jsonObject.optJSONObject("data") != null;
    }

    protected void parseJson() {
    }

    /** The "data" object, or an empty one. */
    protected JSONObject data() {
        return checkJsonObjData() ? jsonObject.optJSONObject("data") : new JSONObject();
    }

    protected static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        // A null array gives an empty list; optString turns numbers and other values into text.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /** {x, y, width, height}, or null when absent. */
    protected static float[] floats(JSONArray array) {
        if (array == null) {
            return null;
        }
        float[] values = new float[array.length()];
        for (int i = 0; i < values.length; i++) {
            // optDouble yields NaN for an entry that is not a number.
            values[i] = (float) array.optDouble(i);
        }
        return values;
    }

    @Override
    public String toString() {
        return "BaseInfo{funcname='" + funcname + "', json=" + jsonObject + "}";
    }
}
