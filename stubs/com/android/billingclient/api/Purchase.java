// Stand-in for the Play billing library: a purchase that the store made.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String sku;
    private final String purchaseToken;
    private final String originalJson;
    private final String signature;
    private final AccountIdentifiers accountIdentifiers;

    public Purchase(String sku, String purchaseToken, String originalJson, String signature,
                    AccountIdentifiers accountIdentifiers) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.originalJson = originalJson;
        this.signature = signature;
        this.accountIdentifiers = accountIdentifiers;
    }

    /** The ids the purchase was made with. */
    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    /** The original JSON. */
    public String getOriginalJson() {
        return originalJson;
    }

    /** The purchase state: 1, purchased. */
    public int getPurchaseState() {
        // Always 1 here; the real class reads the state from the purchase JSON, where a pending
        // purchase gives 2.
        return 1;
    }

    /** The purchase token. */
    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** The signature. */
    public String getSignature() {
        return signature;
    }

    /** The sku. */
    public String getSku() {
        return sku;
    }

    /** Whether it is acknowledged; this stand-in acknowledges nothing. */
    public boolean isAcknowledged() {
        // The real class reads this from the purchase JSON's acknowledged field.
        return false;
    }

    /** The answer of a purchases query. */
    public static class PurchasesResult {
        private final List<Purchase> purchases;

        public PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        /** The purchases owned and not yet consumed. */
        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
