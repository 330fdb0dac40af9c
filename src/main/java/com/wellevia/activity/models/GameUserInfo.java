/*
 * Holds the game's user and role with getters only, and has no setters or constructor. Instances
 * are therefore filled by Gson from JSON whose keys match the field names, as GameUserInfoHolder
 * does when it reads the saved text. All values are kept as strings, numbers included.
 */
package com.wellevia.activity.models;

import java.util.Map;

/** The game's signed-in user and role, as the game sends it (JSON of these fields). */
public class GameUserInfo {
    private String uid;
    private String token;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVip;
    private String serviceId;
    private String serviceName;
    private String appId;
    private String avatar;
    private String gender;
    private String occupation;
    private String offlineDuration;
    private String sect;
    private String userCharge;
    /**
     * Extra string pairs beyond the fixed fields; null when the JSON holds no such map.
     */
    private Map<String, String> extendMap;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getOfflineDuration() {
        return offlineDuration;
    }

    public String getSect() {
        return sect;
    }

    public String getUserCharge() {
        return userCharge;
    }

    public Map<String, String> getExtendMap() {
        return extendMap;
    }
}
