// Stand-in for the Facebook SDK: an access token, and the current one of the signed-in user.
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    final String userName;
    /** Epoch milliseconds; 0: it does not expire. */
    private final long expiresAt;

    public AccessToken(String token, String userId, String userName, long expiresAt) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.expiresAt = expiresAt;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** The current token, or null. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Whether it has expired. */
    public boolean isExpired() {
        return expiresAt != 0 && System.currentTimeMillis() >= expiresAt;
    }

    /** The token text. */
    public String getToken() {
        return token;
    }

    /** The user id. */
    public String getUserId() {
        return userId;
    }
}
