/*
 * @Expose only matters when Gson is built to exclude fields without it, and then only type and
 * data are written.
 */
package com.wellevia.activity.moment.jsaction.bean;

import com.google.gson.annotations.Expose;

/**
 * One native-to-JS action: its type name and its data, sent to the page as JSON.
 */
public final class JsAction<T> {
    @Expose
    private String type;

    @Expose
    private T data;

    public void setType(String type) {
        this.type = type;
    }

    public void setData(T data) {
        this.data = data;
    }
}
