package im.getsocial.sdk.internal.billing;

import android.os.Bundle;

class SyncTask implements Runnable {
    final BillingConnectionListener listener;

    SyncTask(BillingConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // In-app history is read, then subscriptions. A failure in one does not stop the other.
        // The flag is cleared only after both, so checkPurchaseHistory() cannot overlap a running
        // sync.
        readPurchaseHistory(this.listener.purchaseChecker, "inapp");
        readPurchaseHistory(this.listener.purchaseChecker, "subs");
        this.listener.purchaseChecker.checking = false;
    }

    private static void readPurchaseHistory(PurchaseChecker checker, String productType) {
        PurchaseChecker.logger.debug("Reading purchase history, product type: " + productType);

        try {
            // API version 6. A null continuation token requests only the first page of history.
            Bundle history = checker.billingService.getPurchaseHistory(6, checker.context.getPackageName(), productType, null, Bundle.EMPTY);
            int response = history.getInt("RESPONSE_CODE");
            if (response == 0) {
                checker.handlePurchaseHistory(history.getStringArrayList("INAPP_PURCHASE_DATA_LIST"), productType);
            }
        } catch (Throwable e) {
            PurchaseChecker.logger.debug("Error while getting purchase history: " + e);
            PurchaseChecker.logger.error(e);
        }
    }
}
