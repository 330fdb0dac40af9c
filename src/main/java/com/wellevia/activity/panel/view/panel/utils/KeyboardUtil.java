/*
 * Thin wrappers around InputMethodManager. Showing first moves focus to the EditText; hiding first
 * clears focus and then closes the keyboard for the view's window token.
 */
package com.wellevia.activity.panel.view.panel.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard through the InputMethodManager.
 */
public class KeyboardUtil {

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideSoftInput(Activity activity, View view) {
        // Flags of 0 place no condition on the hide; the view must be attached, or its window
        // token is null.
        imm(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, EditText editText) {
        // Focus is requested first because showSoftInput works on the view that holds focus.
        editText.requestFocus();
        imm(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity, EditText editText) {
        editText.clearFocus();
        hideSoftInput(activity, editText);
    }

    /** Which view holds the focus and whether the keyboard serves it, for the log. */
    public static String getFocusInfo(Context context) {
        // A context that is not an Activity reports its focus as null.
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        return "focus=" + focus + ", acceptingText=" + imm(context).isAcceptingText();
    }
}
