/*
 * Callback for a click on a single view.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

import android.view.View;

/**
 * view点击监听
 */
public interface ViewClickListener {
    void onViewClick(View view);
}
