// Stand-in for Google Play Billing's purchase: a() order id, b() package name, c() product id,
// d() token, e() state, f() developer payload, g() original JSON, h() signature.
package com.android.billingclient.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String orderId;
    private final String packageName;
    private final String sku;
    private final String token;
    private final int state;

    public Purchase(String orderId, String packageName, String sku, String token, int state) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.sku = sku;
        this.token = token;
        this.state = state;
    }

    public String a() {
        return orderId;
    }

    public String b() {
        return packageName;
    }

    public String c() {
        return sku;
    }

    public String d() {
        return token;
    }

    public int e() {
        return state;
    }

    /**
     * Always empty here, unlike the library, which reads it from the purchase.
     */
    public String f() {
        return "";
    }

    public String g() {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("orderId", orderId);
        json.put("packageName", packageName);
        json.put("productId", sku);
        json.put("purchaseToken", token);
        json.put("purchaseState", state);
        return new JSONObject(json).toString();
    }

    /**
     * A hash of the JSON, not a Play store signature, so it verifies against no key.
     */
    public String h() {
        return Integer.toHexString(g().hashCode());
    }

    public static class PurchasesResult {
        private final BillingResult result;
        private final List<Purchase> purchases;

        PurchasesResult(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }

        public BillingResult a() {
            return result;
        }

        public List<Purchase> b() {
            return purchases;
        }
    }
}
