package com.libapi.recycle.model;

/**
 * The signed-in user of the service: logged in while it holds a session token. A WeChat or QQ sign-in also
 * brings the user's nickname and avatar.
 */
public class UserInfo {
    private final String token;
    private final String nickname;
    private final String headUrl;

    public UserInfo(String token) {
        this(token, null, null);
    }

    public UserInfo(String token, String nickname, String headUrl) {
        this.token = token;
        this.nickname = nickname;
        this.headUrl = headUrl;
    }

    public boolean isLogin() {
        return token != null && token.length() > 0;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
