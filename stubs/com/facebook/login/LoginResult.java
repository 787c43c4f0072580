// Stand-in for the Facebook SDK: the result of a successful login.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken token;

    public LoginResult(AccessToken token) {
        this.token = token;
    }

    /** The access token. */
    public AccessToken getAccessToken() {
        return token;
    }
}
