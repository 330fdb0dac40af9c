/*
 * Keeps the call as parsed; subclasses such as AjaxInfo add their own fields.
 */
package com.wellevia.activity.models;

/** A request the page asks native code to send. */
public class InvokeInfo extends BaseInfo {
    public InvokeInfo(BaseInfo baseInfo) {
        super(baseInfo);
    }
}
