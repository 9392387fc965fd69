/*
 * Keeps the SKU list and type unchecked in fields BillingClient reads directly, where the real
 * class offers getters.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Stands in for the billing library's product details query, which is not served: the called
 * members only.
 */
public final class SkuDetailsParams {
    final List<String> skus;
    final String type;

    private SkuDetailsParams(final List<String> skus, final String type) {
        this.skus = skus;
        this.type = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<String> skus;
        private String type;

        public Builder setSkusList(final List<String> skus) {
            this.skus = skus;
            return this;
        }

        public Builder setType(final String type) {
            this.type = type;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skus, type);
        }
    }
}
