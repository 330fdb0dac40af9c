/*
 * A generic reply wrapper in which each caller fixes T as the type of result. All three fields are
 * read-only through getters.
 */
package com.wellevia.activity.bean;

/** The activity servers' reply: {"code","message","result"}. */
public class BaseHttpResponse<T> {
    private int code;
    private String message;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
