/*
 * Decides whether to hand control to the Unity player activity when the app is opened. If a
 * launcher intent arrives while this task already holds other activities, it finishes at once, so
 * the running task comes forward instead of starting a second copy. Otherwise a string resource
 * either sends the user straight to Unity or first shows the user-terms dialog. In that dialog,
 * agreeing forwards to Unity and refusing ends the process. Forwarding passes on a store-origin
 * marker from the launch intent and then finishes this activity.
 */
package com.tortatix.pwim;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brimemex.pwr.R;

public class LaunchActivity extends Activity {
    private String TAG = "LaunchActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Black background so nothing else flashes while this screen finishes or forwards.
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);

        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            // 如果当前Activity不是首个，且当前Activity为app启动Activity，那么终止本Activity的创建
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction)) {
                finish();
                return;
            }
        }

        // Only the exact value "1" skips the terms dialog; any other value goes through it.
        if (getString(R.string.isEnableDebugMode).equals("1")) {
            Log.d(TAG, "DebugMode Direct Enter Unity");
            GotoUnityActivity();
        } else {
            boolean skipTermCheck = false;

            UserTermManager.getInstance().openUserTerm(LaunchActivity.this, skipTermCheck, new UserTermManager.IUserTermListener() {
                @Override
                public void agree() {
                    Log.d(TAG, "UserTermManager agree");

                    GotoUnityActivity();
                }

                @Override
                public void disagree() {
                    Log.d(TAG, "UserTermManager disagree");
                    finish();
                    // Exits the whole process after finishing, so nothing keeps running once the
                    // terms are refused.
                    System.exit(0);
                }
            });
        }
    }

    private void GotoUnityActivity() {
        Intent intent = new Intent(LaunchActivity.this, UnityPlayerActivity.class);
        // REORDER_TO_FRONT brings an existing Unity activity in the task forward instead of
        // stacking another instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        if (getIntent() != null) {
            String from = getIntent().getStringExtra("fromPackage");
            Log.d(TAG, "judgeFromStore from=" + from);
            // The boolean extra is added only when the fromPackage extra equals this one fixed
            // package name.
            if (!TextUtils.isEmpty(from) && from.equals("com.vivo.game")) {
                intent.putExtra("start_from_vivo_store", true);
            }
        }

        startActivity(intent);
        finish();
    }
}
