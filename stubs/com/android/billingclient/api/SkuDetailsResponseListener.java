package com.android.billingclient.api;

import java.util.List;

/**
 * Stands in for the billing library's product details listener, which is not served.
 */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails);
}
