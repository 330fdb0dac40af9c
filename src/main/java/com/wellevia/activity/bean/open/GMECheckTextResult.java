/*
 * A read-only pair of a text check's result code and its returned content, with getters only.
 */
package com.wellevia.activity.bean.open;

/** Text check: result 0 passes; content is the (masked) text. */
public class GMECheckTextResult {
    private int result;
    private String content;

    public int getResult() {
        return result;
    }

    public String getContent() {
        return content;
    }
}
