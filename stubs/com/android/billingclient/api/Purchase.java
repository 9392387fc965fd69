package com.android.billingclient.api;

/**
 * Stands in for the billing library's Purchase, which is not served: the called members only.
 */
public final class Purchase {
    private final String originalJson;
    private final String signature;

    public Purchase(final String originalJson, final String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
