/*
 * Shows a one-button message dialog whose title, body and button label come from the argument
 * Bundle filled by one of the two factory methods. onCreateView inflates a layout looked up by
 * name through ResourceUtil, finds the three views and passes the arguments to bindData, which
 * fills the views and wires the button. A button click dismisses the dialog first and then
 * forwards the click to the listener given to setOnConfirmListener, if one is set.
 */
package com.brimemex.fatigue.qrcode;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brimemex.fatigue.util.ResourceUtil;

public class QrTipDialog extends DialogFragment {

    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;

    private Context context;
    private View.OnClickListener confirmListener;

    /**
     * Builds a dialog with its title shown: KEY_HAS_TITLE is not stored here, so bindData falls
     * back to true.
     */
    public static QrTipDialog newInstance(Context context, String title, String content, String button) {
        QrTipDialog dialog = new QrTipDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME,
                ResourceUtil.getStyleId(context, "LibZxingCommonDialog"));
        Bundle bundle = new Bundle();
        bundle.putString("KEY_TITLE", title);
        bundle.putString("KEY_CONTENT", content);
        bundle.putString("KEY_BUTTON", button);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Stores no KEY_TITLE, so the title text is empty, and showTitle alone decides whether the
     * title view is shown; for example, false sets it to GONE, so it takes no space.
     */
    public static QrTipDialog newInstance(Context context, String content, String button, boolean showTitle) {
        QrTipDialog dialog = new QrTipDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME,
                ResourceUtil.getStyleId(context, "LibZxingCommonDialog"));
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CONTENT", content);
        bundle.putString("KEY_BUTTON", button);
        bundle.putBoolean("KEY_HAS_TITLE", showTitle);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context is used only to look up resources by name.
        context = getActivity().getApplicationContext();
        int id = ResourceUtil.getLayoutId(context, "lib_zxing_qr_common_dialog_one_btn");
        View view = inflater.inflate(id, null);
        titleView = view.findViewById(ResourceUtil.getViewId(context, "lib_common_title"));
        contentView = view.findViewById(ResourceUtil.getViewId(context, "lib_common_content"));
        confirmButton = view.findViewById(ResourceUtil.getViewId(context, "lib_common_btn"));
        bindData(getArguments(), view);
        return view;
    }

    private void bindData(Bundle args, View view) {
        // Keys missing from the Bundle read as empty strings rather than null.
        titleView.setText(args.getString("KEY_TITLE", ""));
        contentView.setText(args.getString("KEY_CONTENT", ""));
        contentView.setTextColor(Color.parseColor("#949494"));
        confirmButton.setText(args.getString("KEY_BUTTON", ""));
        if(args.getBoolean("KEY_HAS_TITLE", true)) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes even when no confirm listener has been registered.
                QrTipDialog.this.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }
}
