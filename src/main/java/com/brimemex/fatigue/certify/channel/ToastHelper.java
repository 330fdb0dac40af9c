/*
 * Shows long or short Android toasts, always built from the given context's application context,
 * so a null context throws.
 */
package com.brimemex.fatigue.certify.channel;

import android.content.Context;
import android.widget.Toast;

/**
 * 一个Toast操作包装类
 */
public class ToastHelper {

    public static void showLong(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    public static void showShort(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
