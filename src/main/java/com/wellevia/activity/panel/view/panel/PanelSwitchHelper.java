/*
 * Built only through PanelBuilder, which supplies the window and the listeners. Construction
 * searches the window's views once and binds the first EditText and every EmotionPanelView it
 * finds. It then hides all panels and wires the click, focus and layout listeners. After that the
 * state lives in keyboardShown and shownPanel, which change only through showKeyboard, showPanel
 * and hidePanelAndKeyboard. Listeners are called synchronously inside those steps.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.wellevia.activity.panel.view.panel.interfaces.FocusChangeListener;
import com.wellevia.activity.panel.view.panel.interfaces.KeyboardVisibilityListener;
import com.wellevia.activity.panel.view.panel.interfaces.PanelStateListener;
import com.wellevia.activity.panel.view.panel.interfaces.ViewClickListener;
import com.wellevia.activity.panel.view.panel.view.PanelSwitchLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches the chat input between nothing, the soft keyboard and one of the EmotionPanelView
 * panels of the host window (inside its PanelSwitchLayout when it has one). A tap on the edit
 * text opens the keyboard, a tap on a panel's trigger opens that panel (or goes back to the
 * keyboard when it is open); the click listener hears the tap first. A shown panel's size is
 * reported once it is laid out.
 */
public class PanelSwitchHelper {
    private final PanelBuilder builder;
    private final List<EmotionPanelView> panels = new ArrayList<>();
    private EditText editText;
    /**
     * Keyboard state as last set by this helper, not read back from the input method, so
     * setKeyboard skips calls that would not change it.
     */
    private boolean keyboardShown;
    private EmotionPanelView shownPanel;
    /**
     * The panel whose next layout should be reported; showPanel sets it, and it is cleared after
     * one report so later layouts stay silent.
     */
    private EmotionPanelView sizePending;

    private PanelSwitchHelper(PanelBuilder builder) {
        this.builder = builder;
        // A DialogFragment whose dialog does not exist yet gives a null window and root; then no
        // edit text or panels are found, and later calls only update fields and notify listeners.
        View root = builder.window == null ? null : builder.window.getDecorView();
        PanelSwitchLayout layout = find(root, PanelSwitchLayout.class);
        if (layout != null) {
            layout.bindHelper(this);
        }
        // The edit text and panels are searched inside the PanelSwitchLayout when there is one,
        // but the triggers below are looked up in the whole window.
        View scope = layout != null ? layout : root;
        editText = find(scope, EditText.class);
        collectPanels(scope);
        // All panels start hidden, so the helper begins in the reset state.
        showPanelView(null);
        if (editText != null) {
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (builder.focusListener != null) {
                        builder.focusListener.onFocusChange(v, hasFocus);
                    }
                }
            });
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike a trigger tap, here the keyboard opens before the click listener
                    // hears the tap; with inputTriggerEnabled false only the listener is called.
                    if (builder.inputTriggerEnabled) {
                        showKeyboard();
                    }
                    click(v);
                }
            });
        }
        for (final EmotionPanelView panel : panels) {
            // A panel whose trigger is not in the window gets neither a click handler nor a layout
            // listener, so it is never shown through a tap and its size is never reported.
            View trigger = root.findViewById(panel.getTriggerViewId());
            if (trigger == null) {
                continue;
            }
            trigger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(v);
                    if (builder.panelSwitchEnabled) {
                        // Tapping the trigger of the panel already shown goes back to the
                        // keyboard, not to the reset state; with panelSwitchEnabled false the tap
                        // only reaches the click listener.
                        if (shownPanel == panel) {
                            showKeyboard();
                        } else {
                            showPanel(panel);
                        }
                    }
                }
            });
            panel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                    // Sizes come from the bounds: l 0, t 1200, r 1080, b 1800 give a new width of
                    // 1080 and a height of 600, and the old size comes from the old bounds the
                    // same way.
                    if (builder.stateListener != null && sizePending == panel) {
                        sizePending = null;
                        builder.stateListener.onPanelSizeChange(panel, true, oldR - oldL, oldB - oldT, r - l, b - t);
                    }
                }
            });
        }
    }

    /**
     * Depth-first, children in index order, returning the first match; a null view returns null
     * because isInstance is false and it is not a ViewGroup.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A panel's own children are not searched, so a panel nested inside another panel is not
     * collected.
     */
    private void collectPanels(View view) {
        if (view instanceof EmotionPanelView) {
            panels.add((EmotionPanelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPanels(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void click(View v) {
        if (builder.viewClickListener != null) {
            builder.viewClickListener.onViewClick(v);
        }
    }

    /**
     * Only called after setKeyboard has checked editText for null.
     */
    private InputMethodManager imm() {
        return (InputMethodManager) editText.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
    }

    private void setKeyboard(boolean shown) {
        if (editText == null || keyboardShown == shown) {
            return;
        }
        // The flag is set before the input method call, and the listener always gets 0 as the
        // second argument because no height is measured here.
        keyboardShown = shown;
        if (shown) {
            editText.requestFocus();
            imm().showSoftInput(editText, 0);
        } else {
            imm().hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        if (builder.keyboardListener != null) {
            builder.keyboardListener.onKeyboardStateChanged(shown, 0);
        }
    }

    private void showPanelView(EmotionPanelView panel) {
        for (EmotionPanelView p : panels) {
            // Passing null hides every panel.
            p.setVisibility(p == panel ? View.VISIBLE : View.GONE);
        }
        shownPanel = panel;
    }

    private void showKeyboard() {
        // Panels are hidden before the keyboard opens.
        showPanelView(null);
        setKeyboard(true);
        if (builder.stateListener != null) {
            builder.stateListener.onKeyboardShow();
        }
    }

    private void showPanel(EmotionPanelView panel) {
        // The keyboard is hidden before the panel is shown, and sizePending is set before
        // requestLayout so that the coming layout pass is the one reported.
        setKeyboard(false);
        showPanelView(panel);
        sizePending = panel;
        panel.requestLayout();
        if (builder.stateListener != null) {
            builder.stateListener.onPanelShow(panel);
        }
    }

    public boolean isReset() {
        // True only when neither the keyboard, as tracked here, nor any panel is shown.
        return !keyboardShown && shownPanel == null;
    }

    public void hidePanelAndKeyboard() {
        // Also clears focus from the edit text, and onPanelHide fires even if nothing was shown.
        setKeyboard(false);
        showPanelView(null);
        if (editText != null) {
            editText.clearFocus();
        }
        if (builder.stateListener != null) {
            builder.stateListener.onPanelHide();
        }
    }

    public static class PanelBuilder {
        private final Window window;
        private KeyboardVisibilityListener keyboardListener;
        private FocusChangeListener focusListener;
        private ViewClickListener viewClickListener;
        private PanelStateListener stateListener;
        /**
         * Both switches default to true; turning one off keeps tap reporting but stops the
         * matching automatic switch.
         */
        private boolean panelSwitchEnabled = true;
        private boolean inputTriggerEnabled = true;

        public PanelBuilder(DialogFragment fragment) {
            this(fragment, false);
        }

        /** The flag is kept from the library's form; the dialog's own window is used either way. */
        public PanelBuilder(DialogFragment fragment, boolean ignored) {
            // getDialog is null before the dialog is created, so build only after it exists, or
            // the helper binds nothing.
            window = fragment.getDialog() == null ? null : fragment.getDialog().getWindow();
        }

        public PanelBuilder(Activity activity) {
            window = activity.getWindow();
        }

        public PanelBuilder setKeyboardVisibilityListener(KeyboardVisibilityListener listener) {
            keyboardListener = listener;
            return this;
        }

        public PanelBuilder setFocusChangeListener(FocusChangeListener listener) {
            focusListener = listener;
            return this;
        }

        public PanelBuilder setViewClickListener(ViewClickListener listener) {
            viewClickListener = listener;
            return this;
        }

        public PanelBuilder setPanelStateListener(PanelStateListener listener) {
            stateListener = listener;
            return this;
        }

        public PanelBuilder setPanelSwitchEnabled(boolean enabled) {
            panelSwitchEnabled = enabled;
            return this;
        }

        public PanelBuilder setInputTriggerEnabled(boolean enabled) {
            inputTriggerEnabled = enabled;
            return this;
        }

        /** Closing by outside tap is the host dialog's business; kept for the call form. */
        public PanelBuilder setCancelable(boolean cancelable) {
            return this;
        }

        public PanelSwitchHelper build() {
            return new PanelSwitchHelper(this);
        }
    }
}
