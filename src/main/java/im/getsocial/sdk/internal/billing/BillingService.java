package im.getsocial.sdk.internal.billing;

import im.getsocial.sdk.iap.PurchaseData;

import java.util.List;

/**
 * Collects the store's purchases for the tracker.
 */
public interface BillingService {
    /**
     * Reads the in-app then the subscription history and hands it on for validation.
     */
    void checkPurchaseHistory();

    void release();

    /**
     * Adds the store's product details to validated purchases and hands them on.
     */
    void processPurchases(List<PurchaseData> purchases, String productType, String nextCheckpoint);
}
