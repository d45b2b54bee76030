/*
 * Bean of a game role's data, turned into JSON by Gson for the role reports. Only some fields have
 * getters; the rest reach the servers only through that JSON.
 */
package com.galratro.core.common.bean;

/**
 * A game role as reported to the servers and saved as "logReport" (Gson writes each field under its own name).
 * roleID and role_id_s both hold the role id that the game reported.
 */
public class RoleInfo {
    /**
     * Has no setter of its own; setRole_id_s fills it, so through the shown methods it always
     * equals role_id_s.
     */
    private String roleID;
    private String role_id_s;
    private String roleName;
    /**
     * Unset numeric fields such as this one stay 0 and Gson writes them as 0, while unset String
     * fields are null and Gson leaves them out.
     */
    private int roleLevel;
    private long serverID;
    private String serverName;
    private String vipLevel;
    private String groupName;
    private String gameCoin;
    private long role_cts;
    private String server_zone;
    private long open_server_time;
    private int type;

    public String getRoleID() {
        return roleID;
    }

    public String getRole_id_s() {
        return role_id_s;
    }

    public void setRole_id_s(String role_id_s) {
        this.role_id_s = role_id_s;
        this.roleID = role_id_s;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getServerID() {
        return serverID;
    }

    public void setServerID(long serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * vipLevel, groupName, gameCoin, server_zone, open_server_time and type have setters only, so
     * they matter just for the serialized JSON.
     */
    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGameCoin(String gameCoin) {
        this.gameCoin = gameCoin;
    }

    public long getRole_cts() {
        return role_cts;
    }

    public void setRole_cts(long role_cts) {
        this.role_cts = role_cts;
    }

    public void setServer_zone(String server_zone) {
        this.server_zone = server_zone;
    }

    public void setOpen_server_time(long open_server_time) {
        this.open_server_time = open_server_time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
