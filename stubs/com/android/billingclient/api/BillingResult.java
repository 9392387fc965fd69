package com.android.billingclient.api;

/**
 * Stands in for the billing library's result, which is not served: the called members only.
 */
public final class BillingResult {
    private final int responseCode;

    BillingResult(final int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
