// Stand-in for the Facebook SDK: why a request failed.
package com.facebook;

public class FacebookRequestError {
    private final String message;

    FacebookRequestError(String message) {
        this.message = message;
    }

    /** Why it failed. */
    public String getErrorMessage() {
        return message;
    }
}
