// Stand-in for Google Play Billing's product details query: the asked product ids.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {

    final List<String> skus;

    private SkuDetailsParams(List<String> skus) {
        this.skus = skus;
    }

    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        private List<String> skus;

        public Builder a(List<String> skus) {
            this.skus = skus;
            return this;
        }

        /**
         * The type is ignored in this stub.
         */
        public Builder a(String skuType) {
            return this;
        }

        public SkuDetailsParams a() {
            return new SkuDetailsParams(skus);
        }
    }
}
