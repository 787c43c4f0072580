// Stand-in for the Play billing library: a purchase that the store made.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String sku;
    private final String purchaseToken;
    private final String originalJson;
    private final String signature;
    private final c.b.a.a.a_2 accountIdentifiers;

    public Purchase(String sku, String purchaseToken, String originalJson, String signature,
                    c.b.a.a.a_2 accountIdentifiers) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.originalJson = originalJson;
        this.signature = signature;
        this.accountIdentifiers = accountIdentifiers;
    }

    /** The ids the purchase was made with. */
    public c.b.a.a.a_2 ʻ() {
        return accountIdentifiers;
    }

    /** The original JSON. */
    public String ʼ() {
        return originalJson;
    }

    /** The purchase state: 1, purchased. */
    public int ʽ() {
        return 1;
    }

    /** The purchase token. */
    public String ʾ() {
        return purchaseToken;
    }

    /** The signature. */
    public String ʿ() {
        return signature;
    }

    /** The sku. */
    public String ˆ() {
        return sku;
    }

    /** Whether it is acknowledged; this stand-in acknowledges nothing. */
    public boolean ˈ() {
        return false;
    }

    /** The answer of a purchases query. */
    public static class a_2 {
        private final List<Purchase> purchases;

        public a_2(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        /** The purchases owned and not yet consumed. */
        public List<Purchase> ʻ() {
            return purchases;
        }
    }
}
