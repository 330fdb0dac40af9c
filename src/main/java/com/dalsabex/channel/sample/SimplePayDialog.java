/*
 * Shows a payment dialog built in code for a simulated SDK. It lists the given PayParams as text
 * and offers "fail" and "success" buttons. Fail calls its listener and then dismisses the dialog.
 * Success only calls its listener, so closing the dialog after a successful payment is left to
 * that listener or to the caller. Sizes given in dp go through createLayoutParams and dpToPx, and
 * negative layout constants pass through unchanged.
 */
package com.dalsabex.channel.sample;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsabex.PayParams;

/**
 * SDK 模拟支付的支付界面
 */

public class SimplePayDialog extends Dialog {

    private Context context;
    private View.OnClickListener onFailListener;
    private View.OnClickListener onSuccessListener;
    private Button failButton;
    private Button successButton;
    /**
     * Used only in onCreate, through its toString, as the description text; a null value makes
     * onCreate throw when the description is built.
     */
    private PayParams payParams;

    public SimplePayDialog(Context context, PayParams params) {
        super(context);
        // Title removal is requested here, before onCreate sets the content view, as the platform
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        this.context = context;
        this.payParams = params;
        // Taps outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createLayout();
    }

    private void createLayout() {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int padding10 = dpToPx(10);
        container.setPadding(padding10, padding10, padding10, padding10);

        TextView title = new TextView(context);
        // The title is 260 dp wide, and the container wraps its content, so this width largely
        // sets the dialog's width.
        title.setLayoutParams(createLayoutParams(260, 36));
        title.setGravity(Gravity.CENTER);
        title.setText("SimpleSDK 支付");
        title.setTextColor(Color.parseColor("#303030"));
        title.setTextSize(16);
        title.getPaint().setFakeBoldText(true);
        container.addView(title);

        ImageView divide = new ImageView(context);
        divide.setLayoutParams(createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divide.setBackgroundColor(Color.parseColor("#F0F0F0"));
        container.addView(divide);

        TextView desc = new TextView(context);
        // Whatever PayParams.toString produces is shown verbatim, with no formatting applied here.
        desc.setText(payParams.toString());
        desc.setTextColor(Color.parseColor("#757575"));
        desc.setTextSize(14);
        container.addView(desc);

        failButton = new Button(context);
        LinearLayout.LayoutParams params3 = createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 35);
        params3.weight = 1;
        // The converted padding is halved with integer division and used as the gap between the
        // two equally weighted buttons.
        int padding5 = padding10 / 2;
        params3.setMargins(0, 0, padding5, 0);
        failButton.setLayoutParams(params3);
        failButton.setPadding(0, 0, 0, 0);
        failButton.setText("失败");
        failButton.setTextColor(Color.parseColor("#636363"));
        failButton.setTextSize(14);
        failButton.setBackgroundColor(Color.parseColor("#969696"));
        failButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismissal, so the dialog is still showing while it
                // runs.
                if (onFailListener != null) {
                    onFailListener.onClick(view);
                }
                dismiss();
            }
        });

        successButton = new Button(context);
        LinearLayout.LayoutParams params4 = createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 35);
        params4.weight = 1;
        params4.setMargins(padding5, 0, 0, 0);
        successButton.setLayoutParams(params4);
        successButton.setText("成功");
        successButton.setPadding(0, 0, 0, 0);
        successButton.setTextColor(Color.parseColor("#FFFFFF"));
        successButton.setTextSize(14);
        successButton.setBackgroundColor(Color.parseColor("#0d9be1"));
        successButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the fail button, this does not call dismiss; with no listener set, a tap
                // has no visible effect.
                if (onSuccessListener != null) {
                    onSuccessListener.onClick(view);
                }
            }
        });

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(failButton);
        linearLayout.addView(successButton);

        container.addView(linearLayout);

        setContentView(container);
    }

    /**
     * Non-positive input is returned as is, so MATCH_PARENT and WRAP_CONTENT survive. Positive dp
     * are rounded, e.g. 36 dp at density 3.0 gives 108.5, which becomes 108 px.
     */
    private int dpToPx(float dipValue) {
        if (dipValue <= 0) {
            return (int) dipValue;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public void setOnFailListener(View.OnClickListener onFailListener) {
        this.onFailListener = onFailListener;
    }

    public void setOnSuccessListener(View.OnClickListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }

    /**
     * Converts both dimensions from dp to pixels through dpToPx.
     */
    private LinearLayout.LayoutParams createLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(dpToPx(width), dpToPx(height));
    }

}
