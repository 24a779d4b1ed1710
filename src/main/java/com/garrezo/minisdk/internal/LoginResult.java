/*
 * Login reply filled from server JSON: the user id, a session token and the per-day ad cap.
 */
package com.garrezo.minisdk.internal;

/**
 * 服务器返回的登录信息
 */
public final class LoginResult {
    private String uid;
    private String token;
    private int maxAdLimit;         // 每天最多展示的广告次数

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public int getMaxAdLimit() {
        return maxAdLimit;
    }

    @Override
    public String toString() {
        // A null uid or token prints as 'null' inside the quotes.
        return "LoginResult{uid='" + uid + "', token='" + token + "', maxAdLimit=" + maxAdLimit + "}";
    }
}
