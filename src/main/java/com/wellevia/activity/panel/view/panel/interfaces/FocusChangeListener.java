/*
 * Callback for a view gaining or losing focus, given the new state.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

import android.view.View;

public interface FocusChangeListener {
    void onFocusChange(View view, boolean hasFocus);
}
