/*
 * Keeps the call as parsed; it reads no fields of its own.
 */
package com.wellevia.activity.models;

/** Screen rotation request. */
public class RotateParams extends BaseInfo {
    public RotateParams(BaseInfo baseInfo) {
        super(baseInfo);
    }
}
