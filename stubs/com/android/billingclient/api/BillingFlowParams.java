// Stand-in for Google Play Billing's purchase flow parameters: the product to buy.
package com.android.billingclient.api;

public class BillingFlowParams {

    final SkuDetails details;

    private BillingFlowParams(SkuDetails details) {
        this.details = details;
    }

    public static Builder j() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails details;

        public Builder a(SkuDetails details) {
            this.details = details;
            return this;
        }

        public BillingFlowParams a() {
            return new BillingFlowParams(details);
        }
    }
}
