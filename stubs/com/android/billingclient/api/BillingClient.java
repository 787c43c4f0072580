// Stand-in for the Play billing library: the billing client, and the store behind it. The store's
// catalogue is empty until the host or a test fills it. A billing flow ends unpaid (code 1) unless a
// test's own call makes the store pay; a sku that is owned and not consumed answers 7.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    private final PurchasesUpdatedListener purchasesListener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Whether it is connected. */
    public boolean isReady() {
        return connected;
    }

    /** Connects, and answers the listener with code 0. */
    public void startConnection(BillingClientStateListener listener) {
        // Connects at once and always answers 0 before returning; the real client connects
        // asynchronously and can report a failed setup.
        connected = true;
        listener.onBillingSetupFinished(new BillingResult(0));
    }

    /** Ends the connection. */
    public void endConnection() {
        connected = false;
    }

    /** The product query: the asked skus that the catalogue holds. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (Store.catalogue.containsKey(sku)) {
                found.add(Store.catalogue.get(sku));
            }
        }
        listener.onSkuDetailsResponse(new BillingResult(0), found);
    }

    /**
     * The billing flow: answers 0, then reports the outcome to the purchases-updated listener. A
     * destroyed activity cannot show the purchase screen: that answers 6, an error.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The outcome reaches the purchases-updated listener before this returns, with no purchase
        // screen; the real flow reports it later, after the user has answered the screen.
        if (activity.isDestroyed()) {
            return new BillingResult(6);
        }
        String sku = params.skuDetails.getSku();
        int code = 1;
        List<Purchase> purchases = null;
        if (Store.owns(sku)) {
            code = 7;
        } else if (Store.pays) {
            code = 0;
            purchases = Collections.singletonList(Store.buy(sku, new AccountIdentifiers(params.accountId, params.profileId)));
        }
        purchasesListener.onPurchasesUpdated(new BillingResult(code), purchases);
        return new BillingResult(0);
    }

    /** The purchases owned and not yet consumed. */
    public Purchase.PurchasesResult queryPurchases(String type) {
        // The type is ignored here, so every owned purchase comes back whatever type is asked.
        return new Purchase.PurchasesResult(new ArrayList<>(Store.owned));
    }

    /** Consumes the purchase of the token: the store no longer owns it. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean consumed = Store.owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        listener.onConsumeResponse(new BillingResult(consumed ? 0 : 8), params.purchaseToken);
    }

    /** The history: every purchase made, consumed or not. */
    public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : Store.made) {
            records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature(), purchase.getPurchaseToken()));
        }
        listener.onPurchaseHistoryResponse(new BillingResult(0), records);
    }

    public static class Builder {
        private PurchasesUpdatedListener purchasesListener;

        /** Keeps the purchases-updated listener. */
        public Builder setListener(PurchasesUpdatedListener listener) {
            purchasesListener = listener;
            return this;
        }

        /** Enables pending purchases; this store has none. */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Nothing here checks that a listener was set or that pending purchases were enabled; the
         * real builder throws without either.
         */
        public BillingClient build() {
            return new BillingClient(purchasesListener);
        }
    }

    /** The store behind every client. */
    public static final class Store {
        public static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
        public static final List<Purchase> owned = new ArrayList<>();
        public static final List<Purchase> made = new ArrayList<>();
        private static boolean pays;

        public static void addProduct(String sku, long priceMicros, String currencyCode) {
            catalogue.put(sku, new SkuDetails(sku, priceMicros, currencyCode));
        }

        /** Only a test's own call makes the store pay. */
        public static void setPays(boolean pays) {
            Store.pays = pays;
        }

        public static void clear() {
            catalogue.clear();
            owned.clear();
            made.clear();
            pays = false;
        }

        static boolean owns(String sku) {
            return owned.stream().anyMatch(purchase -> purchase.getSku().equals(sku));
        }

        static Purchase buy(String sku, AccountIdentifiers ids) {
            String token = UUID.randomUUID().toString();
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("productId", sku);
            json.put("purchaseToken", token);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("obfuscatedAccountId", ids.getObfuscatedAccountId());
            json.put("obfuscatedProfileId", ids.getObfuscatedProfileId());
            String originalJson = new Gson().toJson(json);
            Purchase purchase = new Purchase(sku, token, originalJson, sign(originalJson), ids);
            owned.add(purchase);
            made.add(purchase);
            return purchase;
        }

        /**
         * Here the signature is the base64 SHA-256 digest of the JSON; Play signs real purchases
         * with RSA under the app's own key.
         */
        private static String sign(String data) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
                return Base64.getEncoder().encodeToString(digest);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
