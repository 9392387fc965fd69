/*
 * Receives purchases, either one processed purchase with its type and next checkpoint, or raw
 * receipt bytes.
 */
package im.getsocial.sdk.internal.billing;

import im.getsocial.sdk.iap.PurchaseData;

public interface PurchaseHandler {
    void onPurchaseProcessed(PurchaseData purchaseData, String productType, String nextCheckpoint);

    void onRawPurchases(byte[] receipt, byte[] signature, String productType, boolean isTestMode);
}
