/*
 * Immutable holder for one role's fields, all strings, set once in the constructor. There are no
 * getters, so the values are read out by field-based serialization.
 */
package com.wellevia.activity.redeem;

/** A game role of the user as GCode lists it; handed to the game as JSON. */
public class RoleBean {
    private final String userId;
    private final String roleId;
    private final String roleName;
    private final String serverId;
    private final String serverName;
    private final String lev;
    /**
     * Stored as a string in whatever form the source supplies it.
     */
    private final String lastLogin;
    private final String gender;
    private final String occupation;

    public RoleBean(String userId, String roleId, String roleName, String serverId, String serverName, String lev,
                    String lastLogin, String gender, String occupation) {
        this.userId = userId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.lev = lev;
        this.lastLogin = lastLogin;
        this.gender = gender;
        this.occupation = occupation;
    }
}
