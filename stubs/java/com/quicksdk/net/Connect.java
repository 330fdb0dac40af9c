// Stand-in for the QuickSDK host API (closed SDK): the host's login check of a channel account.
// There is no QuickSDK server here: the account is taken as the channel gave it (platform uid =
// channel uid) and the game's notifier is told on the main thread.
package com.quicksdk.net;

import android.app.Activity;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public final class Connect {
    private static final Connect INSTANCE = new Connect();

    private Connect() {
    }

    public static Connect getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, final UserInfo userInfo, final LoginNotifier notifier) {
        complete(userInfo);
        if (notifier != null) {
            activity.runOnUiThread(() -> notifier.onSuccess(userInfo));
        }
    }

    public void login(Activity activity, final UserInfo userInfo, final SwitchAccountNotifier notifier) {
        complete(userInfo);
        if (notifier != null) {
            activity.runOnUiThread(() -> notifier.onSuccess(userInfo));
        }
    }

    private static void complete(UserInfo userInfo) {
        userInfo.setPlatformUid(userInfo.getUID());
        userInfo.setPlatformUsername(userInfo.getUserName());
    }
}
