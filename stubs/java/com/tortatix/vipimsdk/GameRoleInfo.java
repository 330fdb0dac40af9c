// Stand-in for the maker's customer-service IM SDK (com.tortatix.vipimsdk): the player's role, sent with
// the service-account query.
package com.tortatix.vipimsdk;

public class GameRoleInfo {
    public final String roleId;
    public final String serverId;
    public final String roleName;
    public final String serverName;
    public final String roleLevel;
    public final String roleVip;
    public final String avatar;

    public GameRoleInfo(String roleId, String serverId, String roleName, String serverName, String roleLevel,
                        String roleVip, String avatar) {
        this.roleId = roleId;
        this.serverId = serverId;
        this.roleName = roleName;
        this.serverName = serverName;
        this.roleLevel = roleLevel;
        this.roleVip = roleVip;
        this.avatar = avatar;
    }
}
