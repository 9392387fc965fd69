/*
 * Receives the outcome of a billing-service connection for a PurchaseChecker: on success it runs a
 * SyncTask on a new thread, and on failure it logs and clears the checker's checking flag.
 */
package im.getsocial.sdk.internal.billing;

class BillingConnectionListener implements PurchaseChecker.ConnectionCallback {
    final PurchaseChecker purchaseChecker;

    BillingConnectionListener(PurchaseChecker purchaseChecker) {
        this.purchaseChecker = purchaseChecker;
    }

    @Override
    public final void onConnectionFailed() {
        PurchaseChecker.logger.debug("Could not connect to billing service");
        // Clearing the flag lets a later checkPurchaseHistory() try again.
        purchaseChecker.checking = false;
    }

    /**
     * The sync runs off the calling thread, and SyncTask clears the checking flag once both
     * history reads finish.
     */
    @Override
    public final void onConnected() {
        (new Thread(new SyncTask(this))).start();
    }
}
