/*
 * Decides whether in-app purchase tracking can run, and feeds store receipts through validation
 * into analytics. startTracking and checkPurchases gate on isTrackingEnabled, which caches the
 * billing permission and picks a collector, and then ask that collector for purchase history. The
 * collector reports back through onRawPurchases. That method builds a receipt that carries the
 * last saved checkpoint for the product type and sends it to ReceiptValidator. A valid batch goes
 * back to the collector for processing, or, if it is empty, only advances the checkpoint.
 * onPurchaseProcessed logs each purchase event and then saves the next checkpoint. Subscriptions
 * and one-off purchases keep separate checkpoint keys.
 */
package im.getsocial.sdk.internal.purchase;

import android.content.Context;

import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.iap.PurchaseData;
import im.getsocial.sdk.iap.flags.ConsumedFlag;
import im.getsocial.sdk.iap.internal.receipt.PurchaseBatch;
import im.getsocial.sdk.iap.receipt.ReceiptData;
import im.getsocial.sdk.iap.internal.validation.ReceiptValidator;
import im.getsocial.sdk.internal.analytics.events.EventTracker;
import im.getsocial.sdk.internal.billing.BillingManager;
import im.getsocial.sdk.internal.billing.BillingService;
import im.getsocial.sdk.internal.billing.PurchaseChecker;
import im.getsocial.sdk.internal.billing.PurchaseHandler;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.internal.purchase.storage.PreferenceStore;

import java.util.List;

public class PurchaseTracker implements SessionReporter, PurchaseHandler {

    private static final Logger log = LoggerFactory.getLogger(PurchaseTracker.class);
    /**
     * Shared by every instance and used as an unchecked sentinel. Because Android reports a denied
     * permission as -1 too, a denied result is queried again on each call, while a granted result
     * (0) is cached for the process.
     */
    private static int permissionState = -1;

    @Inject
    PreferenceStore preferenceStore;
    @Inject
    EventTracker eventTracker;
    @Inject
    Context context;
    @Inject
    ConsumedFlag consumedFlag;
    @Inject
    ReceiptValidator receiptValidator;

    /**
     * Null until the first isTrackingEnabled call, and it stays null (so selection is retried)
     * when neither billing class can be loaded.
     */
    private BillingService collector;

    public PurchaseTracker() {
        InjectorHolder.inject(this);
    }

    /**
     * The collector is chosen before the permission result is looked at, so it may be created even
     * when this returns false. The checks run in this order: permission, collector, then the
     * consumed flag. Only when all three pass do callers query purchase history.
     */
    private boolean isTrackingEnabled() {
        if (permissionState == -1) {
            permissionState = context.checkCallingOrSelfPermission("com.android.vending.BILLING");
        }
        if (collector == null) {
            // The Billing Library is preferred, and the older billing service is used only when
            // the library class is missing.
            if (isBillingLibraryAvailable()) {
                log.debug("Using Billing Library to track purchases.");
                collector = new BillingManager(this);
            } else if (isBillingServiceAvailable()) {
                log.debug("Using Billing Service to track purchases.");
                collector = new PurchaseChecker(this);
            } else {
                log.debug("None of purchase collectors can be used.");
                collector = null;
            }
        }

        if (permissionState == -1) {
            log.debug("Purchase tracking is disabled because PackageManager denied permission.");
            return false;
        }

        if (collector == null) {
            log.debug("Purchase tracking is disabled because there is no available tracker");
            return false;
        }

        if (!consumedFlag.isConsumed()) {
            log.debug("Purchase tracking is not enabled on Dashboard");
            return false;
        }
        return true;
    }

    @Override
    public final void startTracking() {
        if (isTrackingEnabled()) {
            collector.checkPurchaseHistory();
        }
    }

    @Override
    public final void checkPurchases() {
        if (isTrackingEnabled()) {
            collector.checkPurchaseHistory();
        }
    }

    @Override
    public final void onPurchaseProcessed(PurchaseData purchaseData, String productType, String nextCheckpoint) {
        eventTracker.trackPurchase(purchaseData);
        updateCheckpoint(productType, nextCheckpoint);
    }

    private static void logValidationError(GetSocialError error) {
        log.debug("Could not validate raw purchases, error: " + error.getMessage());
    }

    /**
     * Runs as the validation success callback. An empty batch still stores its nextCheckpoint, so
     * later checks start after it.
     */
    private void trackPurchases(String productType, PurchaseBatch batch) {
        List<PurchaseData> purchaseData = batch.purchases;
        String nextCheckpoint = batch.nextCheckpoint;
        if (purchaseData.isEmpty()) {
            log.debug("No purchase to track");
            updateCheckpoint(productType, nextCheckpoint);
            return;
        }
        // Maps any type other than "subs" (case-insensitive), including null, to "inapp".
        String product = "subs".equalsIgnoreCase(productType) ? "subs" : "inapp";
        collector.processPurchases(purchaseData, product, nextCheckpoint);
    }


    private void updateCheckpoint(String productType, String nextCheckpoint) {
        log.debug("Updating checkpoint for product type: " + productType);
        // For example, "SUBS" writes last_iap_checkpoint_subscription, while "inapp" or null
        // writes last_iap_checkpoint. onRawPurchases reads the same pair of keys.
        String key = "subs".equalsIgnoreCase(productType) ? "last_iap_checkpoint_subscription" : "last_iap_checkpoint";
        preferenceStore.put(key, nextCheckpoint);
    }

    @Override
    public final void onRawPurchases(byte[] receipt, byte[] signature, String productType, boolean isTestMode) {
        String checkPoint = "subs".equalsIgnoreCase(productType) ? "last_iap_checkpoint_subscription" : "last_iap_checkpoint";
        String latestCheckpoint = preferenceStore.getString(checkPoint);
        // The stored checkpoint is sent as the purchase id so validation can continue from the
        // last point saved for this product type. productType is captured and passed on to
        // trackPurchases unchanged.
        ReceiptData receiptData = ReceiptData.builder().purchaseId(latestCheckpoint)
                .data(receipt)
                .signature(signature)
                .subscription("subs".equalsIgnoreCase(productType))
                .sandbox(isTestMode)
                .build();
        ReceiptValidator.validate(
                receiptData,
                batch -> trackPurchases(productType, batch),
                PurchaseTracker::logValidationError
        );
    }

    private static boolean isBillingLibraryAvailable() {
        try {
            Class.forName("com.android.billingclient.api.BillingClient");
            return true;
        } catch (Exception e) {
            log.debug("Failed to find Billing Client class.");
            log.warn(e);
            return false;
        }
    }

    /**
     * Catches Throwable, so linkage errors raised while loading the class also count as
     * unavailable, not only a missing class.
     */
    private static boolean isBillingServiceAvailable() {
        try {
            Class.forName("com.android.vending.billing.IInAppBillingService");
            return true;
        } catch (Throwable e) {
            log.debug("Failed to find Billing Service class.");
            log.warn(e);
            return false;
        }
    }
}
