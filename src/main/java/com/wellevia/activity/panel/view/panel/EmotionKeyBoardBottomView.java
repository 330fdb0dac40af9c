/*
 * A FrameLayout that holds the chat input layout and forwards every call to its
 * ChatPanelController, so this class keeps no state of its own. Most setters return this, so setup
 * can be chained. The host reports lifecycle and page events through the on-methods, and each maps
 * to one controller call.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.player.widget.ResourceUtils2;

import java.util.List;

/**
 * The web chat page with its input bar: inflates wp_act_common_chat_for_web into itself and
 * drives it through one ChatPanelController.
 */
public class EmotionKeyBoardBottomView extends FrameLayout {
    private final ChatPanelController controller = new ChatPanelController();

    public EmotionKeyBoardBottomView(Context context) {
        super(context);
        // attachToRoot is true, so the layout's views become direct children of this view rather
        // than being returned detached.
        LayoutInflater.from(context).inflate(ResourceUtils2.getLayoutId(context, "wp_act_common_chat_for_web"), this, true);
    }

    public EmotionKeyBoardBottomView setSaveKey(String key) {
        controller.setEditKey(key);
        return this;
    }

    public EmotionKeyBoardBottomView init(Activity activity, List itemInfos) {
        // Views are bound first; the item list is passed on only when non-null, and the saved text
        // is restored on every init.
        controller.bindViews(this, activity);
        if (itemInfos != null) {
            controller.setItemInfos(activity, itemInfos);
        }
        controller.restoreEditText();
        return this;
    }

    public EmotionKeyBoardBottomView addViewWithConfig(View view, PanelLayoutInfo info) {
        controller.initPanelLayout(view, info);
        return this;
    }

    public EmotionKeyBoardBottomView setOnContentSendListener(ChatPanelController.SendTextListener listener) {
        controller.setSendListener(listener);
        return this;
    }

    public EmotionKeyBoardBottomView setOnMoreFunctionClickListener(ChatPanelController.MoreFunctionListener listener) {
        controller.setMoreFunctionListener(listener);
        return this;
    }

    public EmotionKeyBoardBottomView setOnCloseListener(ChatPanelController.ResetListener listener) {
        controller.setResetListener(listener);
        return this;
    }

    public void doAfterGetJsPicWidth(int picWidth) {
        controller.applyPicWidth(picWidth);
    }

    public int getEmotionViewHeight() {
        return controller.getEmotionViewHeight();
    }

    public int getLeftPicWidth() {
        // Returns the controller's view x position; no width is computed here.
        return controller.getViewPositionX();
    }

    public void onAttach() {
        controller.setAttached(true);
    }

    public void onDetach() {
        controller.setAttached(false);
    }

    public void onPageComplete(CustomerServicePage page) {
        controller.applyPanelStyle(page);
    }

    public void onShowCloseIcon() {
        controller.showWebRightButton();
    }

    /**
     * Used when the chat sits in a DialogFragment; onViewShowByActivity is the variant for an
     * activity host.
     */
    public void onViewShow(DialogFragment fragment) {
        controller.attachDialogPanel(fragment);
    }

    public void onViewShowByActivity(Activity activity) {
        controller.attachActivityPanel(activity);
    }

    public void hideBottomView() {
        // Content is reset before the soft input is hidden, and onStop runs the same two steps.
        controller.resetContent();
        controller.hideSoftInput();
    }

    public void onStop() {
        hideBottomView();
    }
}
