/*
 * Shows a blocking confirmation before a minor's payment: the title is the product name and price,
 * the message and buttons come from the local config texts, and the listener learns which button
 * was pressed.
 */
package com.brimemex.onesdk.onesdkcore.request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;

/**
 * Warns a minor before paying, showing the product and amount; the user goes on or stops.
 */
public class MinorTipDialog {

    public interface MinorTipListener {
        void onConfirm();

        void onCancel();
    }

    private final Activity activity;
    private final OneSDKOrderParams orderParams;
    private final MinorTipListener listener;

    public MinorTipDialog(Activity activity, OneSDKOrderParams orderParams, BaseOrderParams channelParams,
                          MinorTipListener listener) {
        this.activity = activity;
        this.orderParams = orderParams;
        this.listener = listener;
    }

    public void execute() {
        OneSDKLocalConfig texts = OneSDKLocalConfig.getInstance();
        // Price is in cents: 1299 becomes 12.99, giving a title like name ¥12.99; String.format
        // uses the default locale, so some locales show a comma instead of a dot.
        String product = orderParams.getProductName() + " ¥" + String.format("%.2f", orderParams.getPrice() / 100.0);
        // Not cancelable, so back and outside taps do nothing; only a button closes it, and each
        // button calls exactly one listener method.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(product)
                .setMessage(texts.CORE_MINOR_PAY_TIP)
                .setPositiveButton(texts.CORE_CONFIRM, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(texts.CORE_CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
