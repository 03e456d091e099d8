/*
 * Holds the game's role as strings, all starting empty; GameActivity fills one after login and
 * passes it to setUserInfo and pay, and getUpdateUserDataURL turns every field into a query
 * parameter.
 */
package com.galtenix.sdk.bean;

/**
 * The game's role, reported through SDKManager.setUserInfo and pay.
 */
public class UserRoleData {
    private String userId = "";
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String rolePower = "";
    /**
     * Any string, such as the seconds value GameActivity writes; nothing here parses it.
     */
    private String roleCreateTime = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    /**
     * Returns every field to empty, as in a fresh instance.
     */
    public void resetData() {
        userId = "";
        serverId = "";
        serverName = "";
        roleId = "";
        roleName = "";
        roleLevel = "";
        rolePower = "";
        roleCreateTime = "";
    }

    @Override
    public String toString() {
        // Lists the fields from serverId to roleCreateTime in declaration order; userId is left
        // out.
        return "UserRoleData{serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", rolePower=" + rolePower
                + ", roleCreateTime=" + roleCreateTime + "}";
    }
}
