// Stand-in for the QuickSDK host API (closed SDK): account calls, handed to the channel's user adapter.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;

public final class User {
    private static final User INSTANCE = new User();

    private User() {
    }

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        Adapters.user().login(activity);
    }

    public void logout(Activity activity) {
        Adapters.user().logout(activity);
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Adapters.user().setGameRoleInfo(activity, roleInfo, isCreateRole);
    }
}
