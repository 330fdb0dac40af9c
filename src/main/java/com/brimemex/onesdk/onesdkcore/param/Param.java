/*
 * Immutable name and value pair with a required flag, readable as a string value or as debug text.
 */
package com.brimemex.onesdk.onesdkcore.param;

/**
 * One named value from the channel config.
 */
public class Param<T> {
    private final String mName;
    private final T mValue;
    private final boolean mRequired;

    public Param(String name, T value, boolean required) {
        mName = name;
        mValue = value;
        mRequired = required;
    }

    public String getStringValue() {
        // Null stays null instead of becoming the text "null".
        return mValue == null ? null : String.valueOf(mValue);
    }

    @Override
    public String toString() {
        return mName + "=" + mValue + (mRequired ? " (required)" : "");
    }
}
