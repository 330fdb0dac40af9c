/*
 * Throws ClassCastException whenever the given reference is non-null; null returns silently.
 */
package com.wellevia.activity.net;

public abstract class CastCheck {
    //对象不为null时抛出ClassCastException
    public static void requireNull(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }
}
