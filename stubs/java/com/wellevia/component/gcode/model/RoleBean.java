// Stands in for the maker's GCode SDK (com.wellevia.component.gcode): a game role as the roles reply names it.
package com.wellevia.component.gcode.model;

public class RoleBean {
    private String userId;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String lev;
    private String lastLogin;
    private String gender;
    private String occupation;

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getLev() {
        return lev;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public String getGender() {
        return gender;
    }

    public String getOccupation() {
        return occupation;
    }
}
