/*
 * Stand-in for the Facebook SDK's AccessToken: the signed-in Facebook user, set by the sign-in
 * stand-in (com.parse.ParseFacebookUtils).
 */
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String userId;
    private final String userName;

    public AccessToken(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
