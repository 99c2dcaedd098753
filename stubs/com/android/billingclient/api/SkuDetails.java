// Stand-in for Google Play Billing's product details: a() product id, c() price in micros,
// d() currency code.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final long priceMicros;
    private final String currency;

    public SkuDetails(String sku, long priceMicros, String currency) {
        this.sku = sku;
        this.priceMicros = priceMicros;
        this.currency = currency;
    }

    public String a() {
        return sku;
    }

    public long c() {
        return priceMicros;
    }

    public String d() {
        return currency;
    }
}
