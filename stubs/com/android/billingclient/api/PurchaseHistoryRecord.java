// Stand-in for the Play billing library: one purchase of the history, consumed or not.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;
    private final String purchaseToken;

    public PurchaseHistoryRecord(String originalJson, String signature, String purchaseToken) {
        this.originalJson = originalJson;
        this.signature = signature;
        this.purchaseToken = purchaseToken;
    }

    /** The original JSON. */
    public String getOriginalJson() {
        return originalJson;
    }

    /** The purchase token. */
    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** The signature. */
    public String getSignature() {
        return signature;
    }
}
