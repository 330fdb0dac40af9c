/*
 * Contract that EmotionPanelImpl fulfils: root returns the view to place, the two getters report
 * layout sizes, and the remaining methods pass along lifecycle, page, show and activity result
 * events.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.ViewGroup;

import com.wellevia.activity.models.CustomerServicePage;

public interface PanelView {
    ViewGroup root();

    int getEmotionViewHeight();

    int getLeftPicWidth();

    void onDetach();

    void onPageComplete(CustomerServicePage customerServicePage);

    void onShowCloseIcon();

    void onStop();

    void onViewShow(DialogFragment dialogFragment);

    void onViewShowByActivity(Activity activity);

    void doAfterGetJsPicWidth(int picRightWidth);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
