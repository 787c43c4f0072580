// Stand-in for the Play billing library: the billing client, and the store behind it. The store's
// catalogue is empty until the host or a test fills it. A billing flow ends unpaid (code 1) unless a
// test's own call makes the store pay; a sku that is owned and not consumed answers 7.
package c.b.a.a;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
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

public class b_2 {
    private final j_2 purchasesListener;
    private boolean connected;

    private b_2(j_2 purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static a_2 ʻ(Context context) {
        return new a_2();
    }

    /** Whether it is connected. */
    public boolean ʼ() {
        return connected;
    }

    /** Connects, and answers the listener with code 0. */
    public void ʻ(d_2 listener) {
        connected = true;
        listener.ʻ(new f_2(0));
    }

    /** Ends the connection. */
    public void ʻ() {
        connected = false;
    }

    /** The product query: the asked skus that the catalogue holds. */
    public void ʻ(k params, l listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (Store.catalogue.containsKey(sku)) {
                found.add(Store.catalogue.get(sku));
            }
        }
        listener.ʻ(new f_2(0), found);
    }

    /**
     * The billing flow: answers 0, then reports the outcome to the purchases-updated listener. A
     * destroyed activity cannot show the purchase screen: that answers 6, an error.
     */
    public f_2 ʻ(Activity activity, e_2 params) {
        if (activity.isDestroyed()) {
            return new f_2(6);
        }
        String sku = params.skuDetails.ʾ();
        int code = 1;
        List<Purchase> purchases = null;
        if (Store.owns(sku)) {
            code = 7;
        } else if (Store.pays) {
            code = 0;
            purchases = Collections.singletonList(Store.buy(sku, new c.b.a.a.a_2(params.accountId, params.profileId)));
        }
        purchasesListener.ʻ(new f_2(code), purchases);
        return new f_2(0);
    }

    /** The purchases owned and not yet consumed. */
    public Purchase.a_2 ʻ(String type) {
        return new Purchase.a_2(new ArrayList<>(Store.owned));
    }

    /** Consumes the purchase of the token: the store no longer owns it. */
    public void ʻ(g_2 params, h_2 listener) {
        boolean consumed = Store.owned.removeIf(purchase -> purchase.ʾ().equals(params.purchaseToken));
        listener.ʻ(new f_2(consumed ? 0 : 8), params.purchaseToken);
    }

    /** The history: every purchase made, consumed or not. */
    public void ʻ(String type, i_2 listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : Store.made) {
            records.add(new PurchaseHistoryRecord(purchase.ʼ(), purchase.ʿ(), purchase.ʾ()));
        }
        listener.ʻ(new f_2(0), records);
    }

    public static class a_2 {
        private j_2 purchasesListener;

        /** Keeps the purchases-updated listener. */
        public a_2 ʻ(j_2 listener) {
            purchasesListener = listener;
            return this;
        }

        /** Enables pending purchases; this store has none. */
        public a_2 ʼ() {
            return this;
        }

        public b_2 ʻ() {
            return new b_2(purchasesListener);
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
            return owned.stream().anyMatch(purchase -> purchase.ˆ().equals(sku));
        }

        static Purchase buy(String sku, c.b.a.a.a_2 ids) {
            String token = UUID.randomUUID().toString();
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("productId", sku);
            json.put("purchaseToken", token);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("obfuscatedAccountId", ids.ʻ());
            json.put("obfuscatedProfileId", ids.ʼ());
            String originalJson = new Gson().toJson(json);
            Purchase purchase = new Purchase(sku, token, originalJson, sign(originalJson), ids);
            owned.add(purchase);
            made.add(purchase);
            return purchase;
        }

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
