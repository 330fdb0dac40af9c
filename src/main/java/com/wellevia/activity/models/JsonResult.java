/*
 * Pairs an integer code with a message and writes them by hand as JSON text with exactly those two
 * fields; only the message is escaped, since the code is written as a number.
 */
package com.wellevia.activity.models;

public class JsonResult {
    private int code;
    private String message;

    public JsonResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The message is inserted JSON-escaped between quotes, and a null message prints as "null". Code 0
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
                .append(escape(String.valueOf(message)))
                .append("\"")
                .append("}");
        return sb.toString();
    }

    private static String escape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.toString();
    }
}
