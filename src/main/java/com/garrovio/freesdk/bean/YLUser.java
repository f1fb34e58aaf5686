package com.garrovio.freesdk.bean;

/**
 * The signed-in user of this process, kept in memory only.
 */
public class YLUser {

    private static YLUser instance;

    private String account;
    private String password;
    private String token;
    private String token_expire;
    private String phone;

    public static synchronized YLUser getInstance() {
        if (instance == null) {
            instance = new YLUser();
        }
        return instance;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setToken_expire(String token_expire) {
        this.token_expire = token_expire;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
