// Stand-in for the Facebook SDK: the answer of a request, with its error if it failed.
package com.facebook;

public class GraphResponse {
    private final FacebookRequestError error;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    /** The error, null on success. */
    public FacebookRequestError getError() {
        return error;
    }
}
