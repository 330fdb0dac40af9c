/*
 * Holds the moment feature's shared state in one eagerly created singleton: the config, the
 * logged-in user info and session credentials, the current game role, and the last built app/game
 * info. The API implementation reads and writes these fields directly; role info is set here from
 * a GameUserInfo and later supplies the uid and token for automatic logins. buildAppGameInfo turns
 * the stored role into an AppGameInfo enriched with locale, OS, platform, media id and device id.
 * None of the fields are cleared by the shown code, so each value persists until overwritten.
 */
package com.wellevia.activity.moment.core;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.UserSession;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.moment.AppGameInfo;
import com.wellevia.activity.moment.GameMomentConfig;
import com.wellevia.activity.moment.GameRoleInfo;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.ChannelUtils;
import com.wellevia.activity.utils.DeviceInfoUtils;
import com.wellevia.activity.utils.IntParser;

public class MomentSession {

    private static MomentSession sInstance = new MomentSession();

    public static MomentSession getInstance() {
        return sInstance;
    }

    /**
     * A non-null config is what marks the SDK as initialized.
     */
    private GameMomentConfig config;
    /**
     * Set together with the session after a successful login; both being non-null means logged in.
     */
    private MomentUserInfo userInfo;

    private UserSession session; //用户身份凭证，即登陆之后保存的凭证
    private GameRoleInfo roleInfo;
    /**
     * Cached result of buildAppGameInfo, kept between calls.
     */
    private AppGameInfo appGameInfo;

    public void setConfig(GameMomentConfig config) {
        this.config = config;
    }

    public GameMomentConfig getConfig() {
        return config;
    }

    public MomentUserInfo getUserInfo() {
        return userInfo;
    }

    public UserSession getSession() {
        return session;
    }

    public void setUserInfo(MomentUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setSession(UserSession session) {
        this.session = session;
    }

    /**
     * Copies every role field into a new AppGameInfo; when no role is set it returns the
     * previously built value, which is null if none was ever built.
     */
    public AppGameInfo buildAppGameInfo(Context context) {
        if (roleInfo != null) {
            appGameInfo = new AppGameInfo.AppGameInfoBuilder()
                    .setRoleName(roleInfo.getRoleName())
                    .setRoleId(roleInfo.getRoleId())
                    .setServerName(roleInfo.getServerName())
                    .setServerId(roleInfo.getServerId())
                    .setRoleLevel(roleInfo.getRoleLevel())
                    .setRoleClass(roleInfo.getRoleClass())
                    .setRoleSex(roleInfo.getRoleSex())
                    .setAppId(roleInfo.getAppId())
                    .setExtendMap(roleInfo.getExtendMap())
                    .setUid(roleInfo.getUid())
                    .setToken(roleInfo.getToken())
                    .setRoleVip(roleInfo.getRoleVip())
                    .build();
            // Locale, OS type, platform, media id and device udid come from the environment, not
            // from the role, and are filled in after the builder call.
            appGameInfo.setLocale(IntParser.formatLocale(IntParser.getLocale()));
            appGameInfo.setOs(ConfigAPI.getInstance().getOSTypeNum());
            appGameInfo.setPlatform(ChannelUtils.getPlatform());
            appGameInfo.setMediaid(ChannelUtils.getMediaId());
            appGameInfo.setUdid(DeviceInfoUtils.getUdid(context));
        }
        return appGameInfo;
    }

    public void setRoleInfo(GameUserInfo gameUserInfo) {
        // Gender maps to sex as follows: empty gives 0, "0" gives 1, and any other text, for
        // example "1", gives 2.
        int sex = 0;
        if (!TextUtils.isEmpty(gameUserInfo.getGender())) {
            sex = TextUtils.equals("0", gameUserInfo.getGender()) ? 1 : 2;
        }
        // Replaces any earlier role; service name and id map to the server fields and occupation
        // maps to the role class.
        roleInfo = new GameRoleInfo.GameRoleInfoBuilder()
                .setRoleName(gameUserInfo.getRoleName())
                .setRoleId(gameUserInfo.getRoleId())
                .setServerName(gameUserInfo.getServiceName())
                .setServerId(gameUserInfo.getServiceId())
                .setRoleLevel(gameUserInfo.getRoleLevel())
                .setRoleClass(gameUserInfo.getOccupation())
                .setRoleSex(sex)
                .setAppId(gameUserInfo.getAppId())
                .setExtendMap(gameUserInfo.getExtendMap())
                .setUid(gameUserInfo.getUid())
                .setToken(gameUserInfo.getToken())
                .setRoleVip(gameUserInfo.getRoleVip())
                .build();
    }

    public GameRoleInfo getRoleInfo() {
        return roleInfo;
    }
}
