/*
 * A single helper that assigns a given id to a view.
 */
package com.wellevia.activity.widget;

import android.view.View;

class ViewUtils {
    /** Gives the view the id callers anchor layout rules to. */
    static void setViewId(View view, int id) {
        view.setId(id);
    }
}
