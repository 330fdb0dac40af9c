/*
 * Builds a login dialog in code for a simulated SDK: an account field, a read-only password field,
 * a link to a real-name settings dialog, and "fail" and "success" buttons. The account field is
 * pre-filled from the private preferences file "simple_sdk" under the key "simple_last_user".
 * Success needs a non-empty trimmed account. It then calls the success listener, saves the name
 * back to the same key and dismisses the dialog. Fail calls its listener and dismisses. Listeners
 * are read only at click time, so they may be set before or after the dialog is shown.
 */
package com.dalsabex.channel.sample;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SimpleLoginDialog extends Dialog {

    /**
     * Used to build every view, to read screen density for dp conversion, to open preferences and
     * to show the toast.
     */
    private Context context;
    private Button failButton;
    private Button successButton;
    private EditText accountEdit;
    /**
     * Both listeners may stay null, in which case the matching button only does its own work.
     */
    private View.OnClickListener onFailListener;
    private View.OnClickListener onSuccessListener;

    public SimpleLoginDialog(Context context) {
        super(context);
        this.context = context;
        // Taps outside the dialog do not cancel it, so it closes only through the two buttons or
        // the back key.
        setCanceledOnTouchOutside(false);
        // Title removal must be requested before content is set, and content is set only later in
        // onCreate, so this order holds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views, accountEdit included, exist only once onCreate has run, which happens when
        // the dialog is first shown.
        createLayout();
    }

    private void createLayout() {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // MATCH_PARENT and WRAP_CONTENT are negative constants, so dpToPx returns them unchanged
        // and createLayoutParams keeps their meaning.
        container.setLayoutParams(createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // At density 2.0 this is 10 × 2.0 + 0.5 = 20.5, which truncates to 20 px, used as padding
        // on all four sides.
        int padding10 = dpToPx(10);
        container.setPadding(padding10, padding10, padding10, padding10);

        TextView title = new TextView(context);
        // 240 and 36 are dp values that createLayoutParams converts to pixels.
        title.setLayoutParams(createLayoutParams(240, 36));
        title.setGravity(Gravity.CENTER);
        title.setText("SimpleSDK 登录");
        title.setTextColor(Color.parseColor("#303030"));
        title.setTextSize(16);
        title.getPaint().setFakeBoldText(true);
        container.addView(title);

        ImageView divide = new ImageView(context);
        divide.setLayoutParams(createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divide.setBackgroundColor(Color.parseColor("#F0F0F0"));
        container.addView(divide);

        accountEdit = new EditText(context);
        LinearLayout.LayoutParams params = createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 35);
        params.setMargins(0, padding10, 0, 0);
        accountEdit.setLayoutParams(params);
        accountEdit.setHint("账号");
        accountEdit.setHintTextColor(Color.parseColor("#757575"));
        accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        accountEdit.setPadding(dpToPx(10), 0, dpToPx(10), 0);
        accountEdit.setSingleLine(true);
        accountEdit.setTextColor(Color.parseColor("#2B2B2B"));
        accountEdit.setTextSize(16);

        // On first use nothing is stored, so the default empty string leaves the field blank.
        String lastName = loadLastUserName();
        accountEdit.setText(lastName);
        container.addView(accountEdit);

        EditText passwordEdit = new EditText(context);
        LinearLayout.LayoutParams params2 = createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 35);
        // The bottom margin of 20 is raw pixels, while the top margin is the dp-converted padding.
        params2.setMargins(0, padding10, 0, 20);
        passwordEdit.setLayoutParams(params2);
        passwordEdit.setText("默认密码");
        passwordEdit.setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5));
        passwordEdit.setSingleLine(true);
        passwordEdit.setTextColor(Color.parseColor("#BDC7D8"));
        passwordEdit.setTextSize(16);
        // Not focusable, so the user cannot type into it; it only shows its fixed text.
        passwordEdit.setFocusable(false);
        container.addView(passwordEdit);

        TextView edit = new TextView(context);
        edit.setLayoutParams(createLayoutParams(180, 36));
        edit.setGravity(Gravity.LEFT);
        edit.setText("点我进行实名信息设置");
        edit.setTextColor(Color.parseColor("#0d9be1"));
        edit.setTextSize(14);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates and shows a new dialog on the same context, on top of this one.
                RealNameEditDialog dialog = new RealNameEditDialog(context);
                dialog.show();
            }
        });
        container.addView(edit);

        failButton = new Button(context);
        LinearLayout.LayoutParams params3 = createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 35);
        params3.weight = 1;
        // Integer halving of the converted padding, e.g. 21 px gives 10 px, split as the gap
        // between the two weighted buttons.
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
                // The listener runs before dismissal, while the dialog is still showing.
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
                // Trimming means an account of only spaces counts as empty: a toast is shown and
                // the dialog stays open.
                String userName = getUserName();
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(context, "账号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The listener runs before the name is saved, so if it throws, nothing is saved
                // and the dialog stays open.
                if (onSuccessListener != null) {
                    onSuccessListener.onClick(view);
                }

                // Only a non-empty name reaches this point, so the next login is pre-filled with
                // it.
                saveLastUserName(userName);
                dismiss();
            }
        });

        // A horizontal row in which the equal weights of 1 give each button half the width.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(failButton);
        linearLayout.addView(successButton);

        container.addView(linearLayout);

        setContentView(container);
    }

    /**
     * Non-positive values come back unchanged, which keeps layout constants intact. Positive
     * values are rounded to the nearest pixel, e.g. 35 dp at density 1.5 gives 52.5 + 0.5 = 53.0,
     * which becomes 53.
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
     * Returns an empty string before onCreate has created the field; otherwise the trimmed current
     * text.
     */
    public String getUserName() {
        if (accountEdit != null) {
            return accountEdit.getText().toString().trim();
        }
        return "";
    }

    /**
     * Reads the same file and key that saveLastUserName writes.
     */
    private String loadLastUserName() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("simple_sdk", Context.MODE_PRIVATE);
        String name = sharedPreferences.getString("simple_last_user", "");

        return name;
    }

    private void saveLastUserName(String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("simple_sdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("simple_last_user", name);
        // commit writes synchronously, so the name is stored before dismiss runs.
        editor.commit();
    }

    /**
     * Both arguments are taken as dp; negative layout constants pass through as they are.
     */
    private LinearLayout.LayoutParams createLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(dpToPx(width), dpToPx(height));
    }

}
