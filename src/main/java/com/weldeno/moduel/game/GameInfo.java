/*
 * Plain holder for the current role's server, name, id and level.
 */
package com.weldeno.moduel.game;

/**
 * 当前角色信息，保存在SdkSession中
 */
public class GameInfo {
    public String serverNo;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
}
