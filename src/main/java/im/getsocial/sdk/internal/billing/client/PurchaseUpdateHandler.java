/*
 * Listens for purchase updates from the billing library. When the update's response code is 0, it
 * asks the injected session reporter to start tracking; the purchase list itself is not read.
 */
package im.getsocial.sdk.internal.billing.client;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import im.getsocial.sdk.internal.purchase.SessionReporter;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;

import java.util.List;

/**
 * Starts a check when the user buys something.
 */
public final class PurchaseUpdateHandler implements PurchasesUpdatedListener {
    @Inject
    SessionReporter sessionReporter;

    public PurchaseUpdateHandler() {
        InjectorHolder.inject(this);
    }

    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
        // A non-zero code starts nothing, and the update is ignored.
        if (billingResult.getResponseCode() == 0) {
            sessionReporter.startTracking();
        }
    }
}
