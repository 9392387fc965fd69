package com.android.billingclient.api;

import java.util.List;

/**
 * Stands in for the billing library's listener of new purchases, which is not served.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
