// Stand-in for the Play billing library: the result of a call, 0 OK, 1 cancelled by the user,
// 7 already owned, 8 not owned.
package com.android.billingclient.api;

public class BillingResult {
    private final int code;

    public BillingResult(int code) {
        this.code = code;
    }

    /** The result code. */
    public int getResponseCode() {
        return code;
    }
}
