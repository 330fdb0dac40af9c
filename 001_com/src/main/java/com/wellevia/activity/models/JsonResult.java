package com.wellevia.activity.models;

public class JsonResult {
    private int code;
    private String message;

    public JsonResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The message is inserted as-is between quotes, and a null message prints as "null". Code 0
     * with message "ok" gives {"code":0,"message":"ok"}.
     */
    public String toJson() {
        StringBuilder sb = new StringBuilder();
        sb.append("{")
                .append("\"code\":")
                .append(code)
                .append(",")
                .append("\"message\":")
                .append("\"")
                .append(message)
                .append("\"")
                .append("}");
        return sb.toString();
    }
}
