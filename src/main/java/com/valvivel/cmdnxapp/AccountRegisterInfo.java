/*
 * Gson target for the bridge's registration JSON; only roleid is read.
 */
package com.valvivel.cmdnxapp;

class AccountRegisterInfo {
    /**
     * 生成的游戏内角色ID
     */
    public String roleid;
}
