/*
 * Keeps track of the logged-in channel user and carries login, logout, switch-account and role
 * reports between QuickSDK and RhPlatform. Results from the channel come back through listeners
 * that SdkAdapter.init registers and land on the outcome methods here, which log and notify
 * QuickSDK. When a login or switch succeeds, the channel uid, name and token are stored in
 * userInfo and passed to Connect.login with the matching notifier; a logout success clears them.
 * setGameRoleInfo builds a RoleInfo and picks the channel report, guided by firstEnterGame, which
 * each successful login or switch sets back to true.
 */
package com.quicksdk.apiadapter.yueyou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.dalsabex.data.RoleInfo;
import com.dalsabex.platform.RhPlatform;

public class UserAdapter implements IUserAdapter {
    private static class AdapterHolder {
        static UserAdapter instance = new UserAdapter();
    }
    public static UserAdapter getInstance() {
        return AdapterHolder.instance;
    }
    /**
     * Stays true until the first role report after a login or switch that is not a level-up.
     * setGameRoleInfo reads it and then clears it.
     */
    public boolean firstEnterGame = true;
    /**
     * Stays null until a login or switch succeeds, and becomes null again after logoutSuccessed.
     */
    private UserInfo userInfo = null;
    private String logTag = ActivityAdapter.channelTag;

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return this.userInfo;
    }

    @Override
    public void login(Activity activity) {
        Log.d(logTag, "login");
        try {
            // The outcome is delivered through the login listener registered in SdkAdapter.init.
            // Only an exception thrown during this call is handled here.
            RhPlatform.getInstance().login(activity);
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGIN);
            loginFailed(e);
        }
    }

    /**
     * 登录被取消
     */
    public void loginCanceled() {
        Log.d(logTag, "login canceled");
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    /**
     * 登录失败
     * @param msg 失败消息
     */
    public void loginFailed(String msg) {
        Log.e(logTag, "login failed content：" + msg);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(msg == null? "" : msg, "");
        }
    }

    /**
     * 登录失败
     * @param e 失败消息
     */
    public void loginFailed(Throwable e) {
        Log.e(logTag, "login failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            // Falls back to toString() when the message is null, so the notifier never gets null
            // text.
            QuickSDK.getInstance().getLoginNotifier().onFailed(e.getMessage() == null ? e.toString() : e.getMessage(), "");
        }
    }

    /**
     * 登录成功
     * @param activity 上下文
     * @param channelUID 渠道用户ID
     * @param channelUserName 渠道用户名
     * @param userToken 渠道用户token
     */
    public void loginSuccessed(Activity activity, String channelUID, String channelUserName, String userToken) {
        Log.d(logTag, "login successed");
        // A new login restarts role reporting, so the next role report that is not a level-up is
        // sent as enterGame.
        firstEnterGame = true;
        userInfo = new UserInfo();
        userInfo.setUID(channelUID);
        userInfo.setUserName(channelUserName);
        userInfo.setToken(userToken);
        // The login notifier goes to Connect.login, so the game's final login result comes from
        // that call; this method does not notify the game directly.
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());

    }

    @Override
    public void logout(final Activity activity) {
        Log.d(logTag, "logout");

        try {
            // Success is reported as soon as the channel logout returns without throwing, apart
            // from any result that arrives through the logout listener.
            RhPlatform.getInstance().logout(activity);
            logoutSuccessed();
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGOUT);
            logoutFailed(e);
        }
    }

    /**
     * 登出失败
     * @param msg 通知消息
     */
    public void logoutFailed(String msg) {
        Log.e(logTag, "logout failed content：" + msg);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(msg == null? "" : msg, "");
        }
    }

    /**
     * 登出失败
     * @param e 错误消息
     */
    public void logoutFailed(Throwable e) {
        Log.e(logTag, "logout failed");
        SdkAdapter.printThrowableInfo(e);

        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(e.getMessage() == null ? e.toString() : e.getMessage(), "");
        }
    }

    /**
     * 登出成功
     */
    public void logoutSuccessed() {
        Log.d(logTag, "logout successed");
        // Cleared before notifying, so getUserInfo already returns null inside the logout
        // callback.
        userInfo = null;
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void setGameRoleInfo(final Activity activity, GameRoleInfo gameRoleInfo, boolean isLevelUp) {
        Log.d(logTag, "setGameRoleInfo");
        // The info is stored in CheckGameRoleInfo first. Balance, role id, name, level, VIP,
        // server id and server name below are read from CheckGameRoleInfo's getters; the other
        // fields come straight from gameRoleInfo.
        CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
        RoleInfo roleInfo = new RoleInfo();
        int moneyNum = 0;
        try {
            // A balance that is not an integer, such as "12.5", or one beyond int range, throws
            // and leaves moneyNum at 0.
            moneyNum = Integer.valueOf(CheckGameRoleInfo.getGameBalance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        roleInfo.setMoneyNum(moneyNum);
        long roleCreateTime = System.currentTimeMillis() / 1000;
        try {
            // The creation time comes in seconds. Text that is not a number falls back to the
            // current time in seconds.
            roleCreateTime = Long.valueOf(gameRoleInfo.getRoleCreateTime());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        roleInfo.setRoleCreateTime(roleCreateTime);
        // Set to the current time in seconds on every report, whichever branch is taken below.
        roleInfo.setRoleLevelUpTime(System.currentTimeMillis() / 1000);
        roleInfo.setRoleID(CheckGameRoleInfo.getGameRoleID());
        roleInfo.setRoleName(CheckGameRoleInfo.getGameRoleName());
        roleInfo.setRoleLevel(CheckGameRoleInfo.getGameRoleLevel());
        roleInfo.setVip(CheckGameRoleInfo.getVipLevel());
        // "女" gives 1, any other value (empty, "男", the channel's "-1" for unknown) gives 0. A
        // null gender would throw here, because isEmpty is called on it.
        if (gameRoleInfo.getGameRoleGender().isEmpty()) {
            roleInfo.setRoleGender(0);
        } else {
            roleInfo.setRoleGender(gameRoleInfo.getGameRoleGender().equals("女") ? 1 : 0);
        }
        roleInfo.setProfessionID(gameRoleInfo.getProfessionId());
        roleInfo.setProfessionName(gameRoleInfo.getProfession());
        roleInfo.setPower(gameRoleInfo.getGameRolePower());
        roleInfo.setPartyID(gameRoleInfo.getPartyId());
        roleInfo.setPartyName(gameRoleInfo.getPartyName());
        // The four party-role and party-master fields are fixed values, whatever is in
        // gameRoleInfo.
        roleInfo.setPartyRoleId("0");
        roleInfo.setPartyRoleName("长老");
        roleInfo.setPartyMasterID(String.valueOf(0));
        roleInfo.setPartyMasterName("会长");
        roleInfo.setFriendList(gameRoleInfo.getFriendlist());
        int serverId = 1;
        try {
            // A server id that is not numeric, such as "s12", leaves the default 1.
            serverId = Integer.valueOf(CheckGameRoleInfo.getServerID());
        } catch (Exception e) {
            e.printStackTrace();
        }

        roleInfo.setServerID(serverId);
        roleInfo.setServerName(CheckGameRoleInfo.getServerName());


        // Example after a login: a report with isLevelUp false calls enterGame and clears the
        // flag. The next report with false calls roleLevelUp. A report with true calls
        // createNewRole and leaves the flag as it is.
        if (isLevelUp) {
            Log.d(logTag, "createNewRole");
            RhPlatform.getInstance().createNewRole(activity, roleInfo);
        } else if (firstEnterGame) {
            Log.d(logTag, "enterGame");
            RhPlatform.getInstance().enterGame(activity, roleInfo);
            firstEnterGame = false;
        } else {
            Log.d(logTag, "roleLevelUp");
            RhPlatform.getInstance().roleLevelUp(activity, roleInfo);

        }
    }

    /**
     * 切换账号被取消
     */
    public void switchAccountCanceled() {
        Log.d(logTag, "login canceled");
        // Cancel and failure here notify the switch-account notifier, not the login notifier.
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }

    /**
     * 切换账号失败
     * @param msg 失败消息
     */
    public void switchAccountFailed(String msg) {
        Log.e(logTag, "login failed content：" + msg);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            // A null message becomes an empty string, and the second argument is always empty.
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(msg == null? "" : msg, "");
        }
    }

    /**
     * 切换账号成功
     * @param activity 上下文
     * @param channelUID 渠道用户ID
     * @param channelUserName 渠道用户名
     * @param userToken 渠道用户token
     */
    public void switchAccountSuccessed(Activity activity, String channelUID, String channelUserName, String userToken) {
        Log.d(logTag, "switchAccount successed");
        // Replaces the stored user and sets firstEnterGame back to true, so after a switch the
        // next non-level-up role report is sent as enterGame.
        firstEnterGame = true;
        userInfo = new UserInfo();
        userInfo.setUID(channelUID);
        userInfo.setUserName(channelUserName);
        userInfo.setToken(userToken);
        // Connect.login receives the switch-account notifier, so the game's switch result comes
        // through that callback.
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
    }
}
