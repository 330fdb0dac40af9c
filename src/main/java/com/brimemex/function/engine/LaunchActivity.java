/*
 * Launch screen that asks the user to accept the terms before the game starts: it builds a config
 * naming the game activity and two callbacks, then hands it to the SDK's user-term screen.
 * Agreeing opens the game activity and closes this one, while refusing ends the whole process.
 */
package com.brimemex.function.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.bean.UserTermConfig;
import com.brimemex.onefunction.open.callback.IAgreeUserTermCallback;
import com.brimemex.onefunction.open.callback.IDisAgreeUserTermCallback;
import com.brimemex.onesdk.bridge.OneUnityPlayerActivity;

public class LaunchActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserTermConfig config = new UserTermConfig.Builder()
                .setGameActivityClass(OneUnityPlayerActivity.class)
                .setAgreeUserTermCallback(new IAgreeUserTermCallback() {
                    @Override
                    public void agree() {
                        Intent intent = new Intent(LaunchActivity.this, OneUnityPlayerActivity.class);
                        // REORDER_TO_FRONT brings an already running instance of the game activity
                        // forward instead of stacking a new copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        // Finishing removes the launch screen from the back stack, so pressing
                        // back in the game does not return to it.
                        finish();
                    }
                })
                .setDisAgreeUserTermCallback(new IDisAgreeUserTermCallback() {
                    @Override
                    public void disagree() {
                        LaunchActivity.this.finish();
                        System.exit(0);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .build();
        OneFunctionSDK.extensionAPI().openUserTerm(this, config);
    }
}
