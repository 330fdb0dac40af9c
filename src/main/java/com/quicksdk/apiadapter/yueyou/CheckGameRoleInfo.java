/*
 * Keeps the role info object last passed to setGameRoleInfo in a static field. Each getter reads
 * one field of that object and never returns null, so setting a new role changes every later read
 * at once.
 */
package com.quicksdk.apiadapter.yueyou;

import com.quicksdk.entity.GameRoleInfo;

/**
 * The last role info the game reported, read field by field; a missing role or field reads as
 * "", which the callers' number parsing turns into their own defaults.
 */
class CheckGameRoleInfo {
    /**
     * One role per process; passing null to setGameRoleInfo makes every getter return "" again.
     */
    private static GameRoleInfo roleInfo;

    /**
     * Private, so the class is used only through its static methods.
     */
    private CheckGameRoleInfo() {
    }

    static void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
        roleInfo = gameRoleInfo;
    }

    /**
     * Shared by every getter so that a field the game left null also reads as "".
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    static String getGameBalance() {
        return roleInfo == null ? "" : orEmpty(roleInfo.getGameBalance());
    }

    static String getGameRoleID() {
        return roleInfo == null ? "" : orEmpty(roleInfo.getGameRoleID());
    }

    static String getGameRoleLevel() {
        return roleInfo == null ? "" : orEmpty(roleInfo.getGameRoleLevel());
    }

    static String getGameRoleName() {
        return roleInfo == null ? "" : orEmpty(roleInfo.getGameRoleName());
    }

    static String getServerID() {
        return roleInfo == null ? "" : orEmpty(roleInfo.getServerID());
    }

    static String getServerName() {
        return roleInfo == null ? "" : orEmpty(roleInfo.getServerName());
    }

    static String getVipLevel() {
        return roleInfo == null ? "" : orEmpty(roleInfo.getVipLevel());
    }
}
