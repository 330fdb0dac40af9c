/*
 * Looks up a class by name and turns any Throwable, linkage errors included, into a logged null.
 */
package com.wellevia.activity.utils;

public class ReflectUtils {
    /** The class by name, or null when it is not in the app. */
    public static Class forName(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            Logger.d("forName " + className + " not found");
            return null;
        }
    }
}
