/*
 * Holds a game role's server, character, account and extension data, built with
 * GameRoleInfoBuilder's chained setters and read through getters only. Unlike the other setters,
 * setExtendMap copies the given map into a new HashMap, so the caller's map can change afterwards
 * without affecting the builder. The constructor then passes the builder's map object on as is.
 */
package com.wellevia.activity.moment;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏角色数据
 */
public class GameRoleInfo {

    private String serverId;
    private String roleId;
    private String serverName;
    private String roleName;
    private String roleClass;
    /**
     * Stays 0 when the builder's setRoleSex was never called.
     */
    private int roleSex;
    private String roleLevel;
    private String roleVip;
    private String uid;
    private String token;
    private String appId;
    private HashMap<String, String> extendMap;      //扩展数据

    /**
     * The constructor is public and takes a builder, so it can be called without build(); it
     * copies all twelve builder values. The extendMap is taken by reference, so two objects built
     * from one builder share a single map.
     */
    public GameRoleInfo(GameRoleInfoBuilder builder) {
        this.serverId = builder.serverId;
        this.roleId = builder.roleId;
        this.serverName = builder.serverName;
        this.roleName = builder.roleName;
        this.roleClass = builder.roleClass;
        this.roleSex = builder.roleSex;
        this.roleLevel = builder.roleLevel;
        this.appId = builder.appId;
        this.token = builder.token;
        this.uid = builder.uid;
        this.extendMap = builder.extendMap;
        this.roleVip = builder.roleVip;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the stored map itself, so changes made by a caller show up in this object and in any
     * other object built from the same builder.
     */
    public HashMap<String, String> getExtendMap() {
        return extendMap;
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

    public String getUid() {
        return uid;
    }

    /**
     * Prints only seven fields; vip, uid, token, appId and the extension map are left out.
     */
    @Override
    public String toString() {
        return "GameRoleInfo{" +
                "serverId='" + serverId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleClass='" + roleClass + '\'' +
                ", roleSex=" + roleSex +
                ", roleLevel='" + roleLevel + '\'' +
                '}';
    }

    /* *******************************************************************************
     *                               -> 构造器
     ******************************************************************************** */
    public static class GameRoleInfoBuilder {

        private String serverId;
        private String roleId;
        private String serverName;
        private String roleName;
        private String roleClass;
        private int roleSex;
        private String roleLevel;
        private String roleVip;
        private String uid;
        private String token;
        private String appId;
        /**
         * Raw type: entries are stored without any check that keys and values are strings, though
         * getExtendMap returns the map typed as String to String.
         */
        private HashMap extendMap;

        public GameRoleInfoBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public GameRoleInfoBuilder setRoleClass(String roleClass) {
            this.roleClass = roleClass;
            return this;
        }

        public GameRoleInfoBuilder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public GameRoleInfoBuilder setRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public GameRoleInfoBuilder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public GameRoleInfoBuilder setRoleVip(String roleVip) {
            this.roleVip = roleVip;
            return this;
        }

        public GameRoleInfoBuilder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public GameRoleInfoBuilder setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public GameRoleInfoBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public GameRoleInfoBuilder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public GameRoleInfoBuilder setRoleSex(int roleSex) {
            this.roleSex = roleSex;
            return this;
        }

        /**
         * Accepts any Map, such as a TreeMap, and makes a shallow copy: the map is new, but its
         * keys and values are the same objects. Null stays null.
         */
        public GameRoleInfoBuilder setExtendMap(Map extendMap) {
            this.extendMap = extendMap == null ? null : new HashMap(extendMap);
            return this;
        }

        /**
         * Each call makes a new object from the current builder values.
         */
        public GameRoleInfo build() {
            return new GameRoleInfo(this);
        }
    }
}
