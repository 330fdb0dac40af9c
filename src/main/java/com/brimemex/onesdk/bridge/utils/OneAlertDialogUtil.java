/*
 * Shows a message in a dialog over Unity's current activity with a single positive button labelled
 * 确定. That button's listener does nothing, so tapping it only closes the dialog.
 */
package com.brimemex.onesdk.bridge.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

public class OneAlertDialogUtil {

    public static void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
        AlertDialog alertDialog = builder.create();
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

}
