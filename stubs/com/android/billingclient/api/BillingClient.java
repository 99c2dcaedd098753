// Stand-in for Google Play Billing's client (a billing service, not rebuilt here). Its store sells
// nothing and owns nothing until a test's own call stocks it (stock, own), and a purchase flow ends
// unpaid (USER_CANCELED, no purchases) unless a test's own call makes the next one pay (payNext).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
    }

    private static final Map<String, SkuDetails> stock = new HashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean payNext;

    public static void stock(SkuDetails details) {
        stock.put(details.a(), details);
    }

    public static void own(Purchase purchase) {
        owned.add(purchase);
    }

    public static void payNext() {
        payNext = true;
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder a(Context context) {
        return new Builder();
    }

    /**
     * Setup finishes at once, on the calling thread, with OK; the library connects to the Play
     * service and calls back later.
     */
    public void a(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public boolean a() {
        return ready;
    }

    /**
     * The product type is ignored: every owned purchase comes back, whatever type is asked for.
     */
    public Purchase.PurchasesResult a(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(owned));
    }

    public void a(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (stock.containsKey(sku)) {
                found.add(stock.get(sku));
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    /**
     * The result reaches the listener before this returns, with no purchase screen; the library
     * reports through the listener only after the user acts.
     */
    public BillingResult a(Activity activity, BillingFlowParams params) {
        if (!payNext) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "unpaid"), null);
        } else {
            payNext = false;
            String token = UUID.randomUUID().toString();
            Purchase purchase = new Purchase("GPA." + token.substring(0, 8), activity.getPackageName(),
                    params.details.a(), token, Purchase.PurchaseState.PURCHASED);
            owned.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void a(ConsumeParams params, ConsumeResponseListener consumeListener) {
        for (Purchase purchase : owned) {
            if (purchase.d().equals(params.token)) {
                owned.remove(purchase);
                consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.token);
                return;
            }
        }
        consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "not owned"), params.token);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder a() {
            return this;
        }

        public Builder a(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient b() {
            return new BillingClient(listener);
        }
    }
}
