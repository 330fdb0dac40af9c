/*
 * Parses and writes the small update descriptor, so fromJson on toJson's output gives back the
 * same three values.
 */
package com.wellevia.activity.offline;

import org.json.JSONException;
import org.json.JSONObject;

/** A page's fileupdate.json: {"fileversion","fileurl","filemd5"}. */
public class FileUpdateBean {
    private String fileversion;
    private String fileurl;
    private String filemd5;

    /** Null when the text is not a JSON object. */
    public static FileUpdateBean fromJson(String json) {
        // Missing keys read as empty strings, not null, and a null text also ends in the catch and
        // returns null.
        try {
            JSONObject o = new JSONObject(json);
            FileUpdateBean bean = new FileUpdateBean();
            bean.fileversion = o.optString("fileversion");
            bean.fileurl = o.optString("fileurl");
            bean.filemd5 = o.optString("filemd5");
            return bean;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public String toJson() {
        try {
            // org.json drops a key whose value is null, so a bean with unset fields writes fewer
            // keys; any JSONException falls back to "{}".
            return new JSONObject().put("fileversion", fileversion).put("fileurl", fileurl).put("filemd5", filemd5).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public String getFileversion() {
        return fileversion;
    }

    public String getFileurl() {
        return fileurl;
    }

    public String getFilemd5() {
        return filemd5;
    }
}
