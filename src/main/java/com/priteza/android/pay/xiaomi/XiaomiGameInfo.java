/*
 * Holds seven role fields that are set once in the constructor and read back through getters. No
 * setters exist, so an instance never changes after it is built.
 */
package com.priteza.android.pay.xiaomi;

/**
 * 小米支付所需的角色信息，由支付的 json 扩展解析而来。
 */
public class XiaomiGameInfo {
    private String roleId;
    private String roleName;
    private String lv;
    private String serverName;
    /**
     * Level, balance and VIP are kept as strings like the rest, so no number format is checked
     * here.
     */
    private String balance;
    private String vip;
    private String partyName;

    /**
     * Arguments are stored as given with no checks, so a null passes straight through to its
     * getter.
     */
    public XiaomiGameInfo(String roleId, String roleName, String lv, String serverName, String balance, String vip, String partyName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.lv = lv;
        this.serverName = serverName;
        this.balance = balance;
        this.vip = vip;
        this.partyName = partyName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getLv() {
        return lv;
    }

    public String getServerName() {
        return serverName;
    }

    public String getBalance() {
        return balance;
    }

    public String getVip() {
        return vip;
    }

    public String getPartyName() {
        return partyName;
    }
}
