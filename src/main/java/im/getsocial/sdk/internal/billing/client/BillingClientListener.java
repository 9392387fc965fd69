/*
 * Adapts Play Billing client connection callbacks to one abstract onSetupFinished that takes a
 * BillingResponse, whether the result arrives as a BillingResult or as a bare int response code; a
 * disconnection is only logged.
 */
package im.getsocial.sdk.internal.billing.client;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;

public abstract class BillingClientListener implements BillingClientStateListener {
    private static final Logger logger = LoggerFactory.getLogger(BillingClientListener.class);

    @Override
    public void onBillingServiceDisconnected() {
        logger.debug("Billing client disconnected");
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        onSetupFinished(new BillingResponse(billingResult));
    }

    /**
     * This is not part of BillingClientStateListener; it lets callers that hold only an int code
     * go down the same path.
     */
    public void onBillingSetupFinished(int responseCode) {
        onSetupFinished(new BillingResponse(responseCode));
    }

    public abstract void onSetupFinished(BillingResponse response);
}
