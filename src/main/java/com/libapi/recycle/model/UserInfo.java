package com.libapi.recycle.model;

/**
 * The signed-in user of the service: logged in while it holds a session token.
 */
public class UserInfo {
    private final String token;

    public UserInfo(String token) {
        this.token = token;
    }

    public boolean isLogin() {
        return token != null && token.length() > 0;
    }
}
