/*
 * Code-built test dialog: two fields prefilled from private preferences, and a save button that
 * writes both trimmed values back and closes the dialog.
 */
package com.dalsabex.channel.sample;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Test dialog to set the sample account's real-name info (name and ID number), kept in the
 * sample SDK's preferences next to the last account name.
 */
class RealNameEditDialog extends Dialog {
    private final Context context;

    RealNameEditDialog(Context context) {
        super(context);
        this.context = context;
        // Must run before any content is set, which happens later in onCreate; Android throws if
        // it comes after.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values are read each time the dialog is created, so reopening it shows the latest save;
        // an absent key shows an empty field.
        final SharedPreferences prefs = context.getSharedPreferences("simple_sdk", Context.MODE_PRIVATE);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        final EditText nameEdit = new EditText(context);
        nameEdit.setHint("姓名");
        nameEdit.setText(prefs.getString("simple_real_name", ""));
        container.addView(nameEdit);
        final EditText idEdit = new EditText(context);
        idEdit.setHint("身份证号");
        // Plain text rather than number input, so letters in the ID are accepted.
        idEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        idEdit.setText(prefs.getString("simple_id_card", ""));
        container.addView(idEdit);
        Button save = new Button(context);
        save.setText("保存");
        save.setOnClickListener(v -> {
            // commit writes synchronously, so the values are stored by the time dismiss runs.
            prefs.edit()
                    .putString("simple_real_name", nameEdit.getText().toString().trim())
                    .putString("simple_id_card", idEdit.getText().toString().trim())
                    .commit();
            dismiss();
        });
        container.addView(save);
        setContentView(container);
    }
}
