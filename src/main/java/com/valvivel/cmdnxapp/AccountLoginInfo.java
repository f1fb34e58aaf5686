/*
 * Gson target for the bridge's login JSON; only roleid is read.
 */
package com.valvivel.cmdnxapp;

class AccountLoginInfo {
    /**
     * 生成的游戏内角色ID
     */
    public String roleid;
}
