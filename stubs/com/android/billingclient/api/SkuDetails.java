// Stand-in for the Play billing library: a product of the store's catalogue.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class SkuDetails {
    private final String sku;
    private final long priceMicros;
    private final String currencyCode;

    public SkuDetails(String sku, long priceMicros, String currencyCode) {
        this.sku = sku;
        this.priceMicros = priceMicros;
        this.currencyCode = currencyCode;
    }

    /** The price formatted in its currency. */
    public String getPrice() {
        // US formatting always here; the real class returns Play's own price text for the user's
        // locale.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(currencyCode));
        return format.format(priceMicros / 1000000d);
    }

    /** The price in micros. */
    public long getPriceAmountMicros() {
        return priceMicros;
    }

    /** The currency code. */
    public String getPriceCurrencyCode() {
        return currencyCode;
    }

    /** The sku. */
    public String getSku() {
        return sku;
    }
}
