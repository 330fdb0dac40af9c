/*
 * Describes a game's app, account, server and role data. Instances are created only by
 * AppGameInfoBuilder: its chained setters collect values, and build() copies them into a new
 * object through the private constructor. Five further values, locale, os, platform, mediaid and
 * udid, cannot be set on the builder; they start null and can only be filled after build() through
 * setters on the built object. Two fields, ostype and sdkVersion, start with fixed text.
 */
package com.wellevia.activity.moment;

import java.util.HashMap;

/**
 * 游戏信息
 */
public final class AppGameInfo {

    private String appId;
    private String uid;
    private String token;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVip;
    private String roleClass;
    private int roleSex;
    /**
     * Holds the same map object that was passed to the builder, not a copy, so later changes to
     * that map are visible here and through getExtendMap.
     */
    private HashMap<String, String> extendMap;

    private String locale;
    /**
     * These two are fixed at construction and have no setters, so every instance reports "android"
     * and the same SDK version text.
     */
    String ostype = "android";
    String sdkVersion = "1.43.10";
    /**
     * These fields are package-private, so classes in this package can also write them directly,
     * besides using the setters below.
     */
    String os;
    String platform;
    String mediaid;

    String udid;

    public String getAppId() {
        return appId;
    }

    public HashMap<String, String> getExtendMap() {
        return extendMap;
    }

    public String getLocale() {
        return locale;
    }

    public String getMediaid() {
        return mediaid;
    }

    public String getOs() {
        return os;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRoleClass() {
        return roleClass;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleSex() {
        return roleSex;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getToken() {
        return token;
    }

    public String getUdid() {
        return udid;
    }

    public String getUid() {
        return uid;
    }

    /**
     * From outside the package, these setters are the only way to give values to the fields the
     * builder leaves null.
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setMediaid(String mediaid) {
        this.mediaid = mediaid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    /**
     * Prints every field, including those set after build(); unset ones appear as null.
     */
    @Override
    public String toString() {
        return "AppGameInfo{" +
                "appId='" + appId + '\'' +
                ", uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleVip='" + roleVip + '\'' +
                ", roleClass='" + roleClass + '\'' +
                ", roleSex=" + roleSex +
                ", extendMap=" + extendMap +
                ", locale='" + locale + '\'' +
                ", ostype='" + ostype + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", os='" + os + '\'' +
                ", platform='" + platform + '\'' +
                ", mediaid='" + mediaid + '\'' +
                ", udid='" + udid + '\'' +
                '}';
    }

    /**
     * Copies the twelve builder values. A builder reused for several builds gives objects that
     * share its extendMap.
     */
    private AppGameInfo(AppGameInfoBuilder builder) {
        this.appId = builder.appId;
        this.uid = builder.uid;
        this.token = builder.token;
        this.serverId = builder.serverId;
        this.serverName = builder.serverName;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.roleLevel = builder.roleLevel;
        this.roleVip = builder.roleVip;
        this.roleClass = builder.roleClass;
        this.roleSex = builder.roleSex;
        this.extendMap = builder.extendMap;
    }

    /**
     * Collects values before construction. Every setter returns the builder itself so calls can be
     * chained, and values that are not set stay null, or 0 for roleSex.
     */
    public static class AppGameInfoBuilder {
        private String appId;
        private String uid;
        private String token;
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private String roleLevel;
        private String roleVip;
        private String roleClass;
        private int roleSex;
        /**
         * Raw type: any HashMap is accepted and stored without checks, while the built object
         * exposes it typed as String to String.
         */
        private HashMap extendMap;

        public AppGameInfoBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AppGameInfoBuilder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public AppGameInfoBuilder setRoleClass(String roleClass) {
            this.roleClass = roleClass;
            return this;
        }

        public AppGameInfoBuilder setRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public AppGameInfoBuilder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public AppGameInfoBuilder setRoleVip(String roleVip) {
            this.roleVip = roleVip;
            return this;
        }

        public AppGameInfoBuilder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public AppGameInfoBuilder setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public AppGameInfoBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public AppGameInfoBuilder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public AppGameInfoBuilder setRoleSex(int roleSex) {
            this.roleSex = roleSex;
            return this;
        }

        /**
         * Stores the caller's map by reference; null is allowed and gives a null extendMap.
         */
        public AppGameInfoBuilder setExtendMap(HashMap extendMap) {
            this.extendMap = extendMap;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so the builder can be
         * changed and built again.
         */
        public AppGameInfo build() {
            return new AppGameInfo(this);
        }
    }
}
