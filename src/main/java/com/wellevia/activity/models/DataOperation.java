/*
 * Keeps the call as parsed; it reads no fields of its own.
 */
package com.wellevia.activity.models;

/** A view action requested by the page. */
public class DataOperation extends BaseInfo {
    public DataOperation(BaseInfo baseInfo) {
        super(baseInfo);
    }
}
