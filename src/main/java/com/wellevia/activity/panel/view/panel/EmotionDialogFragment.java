/*
 * Shows the emotion panel as a translucent dialog that fills the window, and keeps an
 * EmotionPanelController in step with the fragment lifecycle. The emotion list and a type flag
 * arrive as arguments and are read in onCreate. onCreateView inflates the chat layout, hands it to
 * the controller with send and dismiss listeners, loads the emotions and wraps everything in a new
 * RelativeLayout. The controller's attached flag is set on attach and cleared on stop, view
 * destruction and detach.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.wellevia.activity.panel.view.panel.emotion.EmotionItemList;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils2;

import java.lang.reflect.Field;
import java.util.List;

public class EmotionDialogFragment extends DialogFragment {
    private EmotionItemList emotionList;
    /**
     * A value of 0 selects setupEmotions in onCreateView and any other value selects initEmotions;
     * newInstance stores 1.
     */
    private int emotionType = 0;
    private RelativeLayout rootLayout;
    private boolean visible;
    /**
     * Created along with the fragment, so callers can reach it through getEmotionController before
     * onCreateView binds a view.
     */
    private EmotionPanelController emotionController = new EmotionPanelController();
    /**
     * Held only until onCreateView passes it to the controller as the send listener, so it must be
     * set before the view is created.
     */
    private EmotionPanelController.VisibilityListener visibilityListener;

    /**
     * Every dismiss, including the controller's dismiss listener and configuration changes, goes
     * through dismissAllowingStateLoss, so it does not throw after the activity state is saved.
     */
    @Override
    public void dismiss() {
        Logger.d("dismiss");
        dismissAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.emotionController.setAttached(true);
        Logger.d("onAttach context");
    }

    /**
     * Any configuration change, such as a rotation, closes the panel instead of rebuilding it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d("onConfigurationChanged" + newConfig.orientation);
        dismiss();
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setStyle(2, android.R.style.Theme_Translucent);
        // getArguments() must be non-null, so the fragment has to come from newInstance or carry
        // the same two keys.
        this.emotionList = (EmotionItemList) getArguments().getSerializable("extra_emotion_list");
        this.emotionType = getArguments().getInt("extra_emotion_type");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Below API 24 the plain dialog is returned here and decorated later from onCreateView, by
        // which point getDialog() already returns it.
        if (Build.VERSION.SDK_INT < 24) {
            return super.onCreateDialog(savedInstanceState);
        }
        return configureDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT < 24) {
            configureDialog(savedInstanceState);
        }
        Window window = getDialog().getWindow();
        window.setAttributes(window.getAttributes());
        View view = View.inflate(getActivity(), ResourceUtils2.getLayoutId(getActivity(), "wp_act_common_chat_with_titlebar_layout"), null);
        this.emotionController.setSendListener(this.visibilityListener);
        this.emotionController.setDismissListener(new EmotionPanelController.DismissListener() {
            @Override
            public void onDismiss() {
                EmotionDialogFragment.this.dismiss();
            }
        });
        this.emotionController.bindView(view, getActivity());
        // Without a list the panel opens with no emotions loaded.
        if (this.emotionList != null) {
            if (this.emotionType == 0) {
                this.emotionController.setupEmotions(getActivity(), this.emotionList.getEmotions());
            } else {
                this.emotionController.initEmotions(getActivity(), this.emotionList.getEmotions());
            }
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(9, -1);
        params.addRule(10, -1);
        this.rootLayout = new RelativeLayout(getActivity());
        this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.rootLayout.addView(view, params);
        return this.rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.emotionController.setAttached(false);
        Logger.d("onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.emotionController.setAttached(false);
        Logger.d("onDetach");
    }

    /**
     * The window size and a 0.2 dim are applied on every start, because the dialog's window exists
     * only after the dialog is created.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setLayout(-1, -1);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.2f;
        params.flags |= 2;
        window.setAttributes(params);
    }

    /**
     * Stopping hides the keyboard and marks the controller detached ahead of onDestroyView and
     * onDetach, which clear the same flag again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.emotionController != null) {
            this.emotionController.hideKeyboard();
            this.emotionController.setAttached(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Unlike the base show, this adds the fragment with commitAllowingStateLoss, so it can be
     * shown after state is saved; the commit is asynchronous.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            // Reflectively resets this fragment's dismissed and shown flags; failures are only
            // logged, and showing continues either way.
            Class<?> clazzDialogFragment = Class.forName(getClass().getSuperclass().getName());
            Field field = clazzDialogFragment.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.set(this, false);
            Field field1 = clazzDialogFragment.getDeclaredField("mShownByMe");
            field1.setAccessible(true);
            field1.set(this, false);
        } catch (Exception e) {
            Logger.d("show Exception e = " + e.getMessage());
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Type 1: the panel shows in place; its packs are loaded as the caller reports them ready.
     */
    public static EmotionDialogFragment newInstance(List emotions) {
        // The list is wrapped in a Serializable EmotionItemList so that it fits in the arguments
        // Bundle and can be read back in onCreate.
        EmotionDialogFragment instance = new EmotionDialogFragment();
        Bundle bundle = new Bundle();
        EmotionItemList emotionItemList = new EmotionItemList();
        emotionItemList.setEmotions(emotions);
        bundle.putSerializable("extra_emotion_list", emotionItemList);
        bundle.putInt("extra_emotion_type", 1);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Both onAttach overloads mark the controller attached, so the flag is set whichever callback
     * the platform delivers.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.emotionController.setAttached(true);
        Logger.d("onAttach activity");
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setVisibilityListener(EmotionPanelController.VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public EmotionPanelController getEmotionController() {
        return this.emotionController;
    }

    /**
     * From API 24 this creates the dialog through super.onCreateDialog; below that it decorates
     * the dialog the fragment already owns, and returns null if there is none. Before showing, it
     * sets a window feature, a temporary window flag and the decor's system UI flags. Once the
     * dialog is shown, it clears that flag, resets the controller's bottom view height, reapplies
     * the window and decor flags, and binds the controller to this fragment.
     */
    private Dialog configureDialog(Bundle savedInstanceState) {
        Dialog dialog = Build.VERSION.SDK_INT > 23 ? super.onCreateDialog(savedInstanceState) : getDialog();
        if (dialog == null) {
            return null;
        }
        final Window window = dialog.getWindow();
        if (window != null) {
            // requestFeature must run before the dialog's content is set, which DialogFragment
            // does only after onCreateView, so both call sites are early enough.
            window.requestFeature(1);
        }
        if (window != null) {
            window.addFlags(8);
            final View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(5894);
            window.setStatusBarColor(0);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dlg) {
                    window.clearFlags(8);
                    if (EmotionDialogFragment.this.emotionController != null) {
                        EmotionDialogFragment.this.emotionController.resetBottomViewHeight();
                    }
                    window.setFlags(1024, 1024);
                    decorView.setSystemUiVisibility(5894);
                    if (EmotionDialogFragment.this.emotionController != null) {
                        EmotionDialogFragment.this.emotionController.bindDialog(EmotionDialogFragment.this);
                    }
                }
            });
        }
        // Touching outside the panel or pressing back cancels it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }
}
