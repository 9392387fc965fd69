package com.android.billingclient.api;

import java.util.List;

/**
 * Stands in for the billing library's purchase history listener, which is not served.
 */
public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords);
}
