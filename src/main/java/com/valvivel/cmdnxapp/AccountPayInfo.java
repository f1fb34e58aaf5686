/*
 * Gson target for the bridge's payment JSON; orderid, paytype and money feed payment reporting.
 */
package com.valvivel.cmdnxapp;

class AccountPayInfo {
    /**
     * 生成的游戏内角色ID
     */
    public String roleid;

    /**
     * 生成的订单号
     */
    public String orderid;

    /**
     * 充值渠道
     */
    public String paytype;

    /**
     * 充值金额
     */
    public int money;
}
