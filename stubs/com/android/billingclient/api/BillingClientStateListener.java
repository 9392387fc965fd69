package com.android.billingclient.api;

/**
 * Stands in for the billing library's connection listener, which is not served.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
