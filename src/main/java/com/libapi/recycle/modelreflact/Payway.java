package com.libapi.recycle.modelreflact;

import java.io.Serializable;

/**
 * Where the user is paid: an Alipay account or a bank card ("alipay" or "bankcard"), with the owner's
 * real name and, for a card, the bank. The id is the server's, 0 until it has one.
 */
public class Payway implements Serializable {
    private long id;
    private String realName;
    private String account;
    private String type;
    private String organization;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    /** The same way of payment, whatever the ids. */
    public boolean equalsWithoutId(Payway other) {
        return other != null && same(realName, other.realName) && same(account, other.account)
                && same(type, other.type) && same(organization, other.organization);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
