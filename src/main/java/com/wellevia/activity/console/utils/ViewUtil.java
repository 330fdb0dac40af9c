/*
 * Gives a view a fresh runtime id from View.generateViewId().
 */
package com.wellevia.activity.console.utils;

import android.view.View;

/**
 * view工具类
 */

public class ViewUtil {
    public static void assignNewId(View view, int id) {
        view.setId(View.generateViewId());
    }
}
