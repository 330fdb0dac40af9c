// Stand-in for zxing-android-embedded's BeepManager in the API the QR dialogs call (updatePrefs/close,
// absent from the served versions): a short vibration for each scanned code.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public final class BeepManager {

    private final Activity activity;
    private Vibrator vibrator;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public void updatePrefs() {
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Plays no sound; the library's BeepManager also plays a beep when enabled.
     */
    public void playBeepSoundAndVibrate() {
        if (vibrator != null) {
            vibrator.vibrate(200L);
        }
    }

    public void close() {
        vibrator = null;
    }
}
