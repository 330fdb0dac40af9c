/*
 * Toast helpers whose prefixed forms build the text and pass it down to one method that shows a
 * short or long toast.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts for the SDK's user messages, plain or prefixed with the SDK or channel name.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void makeToast(Context context, String msg) {
        makeToast(context, msg, false);
    }

    public static void makeToast(Context context, String msg, boolean longDuration) {
        // A null context or empty text shows nothing; prefixed texts are never empty, so they show
        // even for a null message, as "null" after the prefix.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void makeToastOneSDK(Context context, String msg) {
        makeToast(context, "OneSDK: " + msg);
    }

    public static void makeToastChannelSDK(Context context, String channelName, String msg) {
        makeToast(context, channelName + ": " + msg);
    }
}
