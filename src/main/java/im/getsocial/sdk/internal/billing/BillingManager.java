/*
 * Enriches purchases with store product details and reports them, and reads past purchases,
 * through BillingClient. Each operation gives setupBillingClient a Runnable, which is stored in
 * pendingRunnable. That Runnable runs at once when a client exists and no fresh one is asked for,
 * or else after a new client's connection reports success. processPurchases looks up details for
 * product IDs not yet in productDetails and caches them; applyProductDetails then fills in price,
 * title, currency and type and passes each purchase to the PurchaseHandler. checkPurchaseHistory
 * reads in-app history and then subscription history, and sends the raw JSON and signatures of
 * each to the same handler.
 */
package im.getsocial.sdk.internal.billing;

import android.content.Context;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import im.getsocial.sdk.iap.PurchaseData;
import im.getsocial.sdk.internal.billing.client.BillingClientListener;
import im.getsocial.sdk.internal.billing.client.BillingResponse;
import im.getsocial.sdk.internal.billing.client.PurchaseHistoryListener;
import im.getsocial.sdk.internal.billing.client.PurchaseRecord;
import im.getsocial.sdk.internal.billing.client.PurchaseUpdateHandler;
import im.getsocial.sdk.internal.billing.client.SkuDetailsListener;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

public class BillingManager implements BillingService {
    /**
     * Prices arrive in micro-units, and dividing by this gives the unit price: 1990000 micros
     * becomes 1.99.
     */
    private static final BigDecimal MICROS = new BigDecimal(1000000);
    static final Logger LOG = LoggerFactory.getLogger(BillingManager.class);
    /**
     * Filled by InjectorHolder.inject in the constructor, and needed by setupBillingClient to
     * build the client.
     */
    @Inject
    Context context;
    BillingClient billingClient;

    /**
     * Only the latest Runnable given to setupBillingClient is kept, so a later call replaces an
     * earlier one that has not run yet.
     */
    private Runnable pendingRunnable;
    final PurchaseHandler purchaseHandler;
    /**
     * Details keyed by SKU; processPurchases fills it, applyProductDetails reads it, and this
     * class only adds to it.
     */
    final Map<String, SkuDetails> productDetails;

    public BillingManager(PurchaseHandler purchaseHandler) {
        InjectorHolder.inject(this);
        this.purchaseHandler = purchaseHandler;
        this.productDetails = new HashMap<>();
    }

    /**
     * Calls the handler once for each purchase whose product ID has cached details; purchases
     * without details get no call. A failure stops the loop and is only logged, so purchases later
     * in the list are not reported.
     */
    private void applyProductDetails(List<PurchaseData> purchases, String productType, String purchaseToken) {
        try {
            for (PurchaseData purchaseData : purchases) {
                SkuDetails skuDetails = this.productDetails.get(purchaseData.getProductId());
                if (skuDetails != null) {
                    long priceAmountMicros = skuDetails.getPriceAmountMicros();
                    // The division always ends, because the divisor is a power of ten: 4990000
                    // micros gives 4.99 before the float conversion.
                    purchaseData.withPrice(new BigDecimal(priceAmountMicros).divide(MICROS).floatValue())
                            .withProductTitle(skuDetails.getTitle()).withPriceCurrency(skuDetails.getPriceCurrencyCode())
                            .withProductType("subs".equalsIgnoreCase(productType) ? PurchaseData.ProductType.SUBSCRIPTION
                            : PurchaseData.ProductType.ITEM);
                    this.purchaseHandler.onPurchaseProcessed(purchaseData, productType, purchaseToken);
                }
            }
        } catch (Throwable e) {
            LOG.debug("Error while updating purchases with product details.");
            LOG.error(e);
        }
    }

    /**
     * Runs one history query on a freshly built client, because checkBillingSupport is true. The
     * callback fires after any response code, but history is passed on only for code 0. If the
     * client never connects, neither happens.
     */
    private void readPurchaseHistory(final String productType, final PurchaseCallback callback) {
        try {
            LOG.debug("Reading purchase history, product type: " + productType);
            setupBillingClient(true, new Runnable() {
                @Override
                public void run() {
                    try {
                        LOG.debug("Invoke queryPurchaseHistoryAsync method to get purchase history");
                        billingClient.queryPurchaseHistoryAsync(productType, new PurchaseHistoryListener() {
                            @Override
                            public final void onPurchaseHistory(BillingResponse billingResponse, List<PurchaseRecord> records) {
                                LOG.debug("QueryPurchaseHistoryAsync response: " + billingResponse);
                                // Code 0 is treated as success here; other codes just skip
                                // validation.
                                if (billingResponse._code == 0) {
                                    LOG.debug("purchase history response code:" + billingResponse._code + ", size: "
                                            + records.size());
                                    validatePurchaseHistory(records, productType);
                                }
                                if (callback != null) {
                                    callback.onComplete();
                                }
                            }
                        });
                    } catch (Throwable th) {
                        LOG.debug("Error while reading purchase history.");
                        LOG.error(th);
                    }
                }
            });
        } catch (Throwable th) {
            LOG.debug("Error while reading purchase history.");
            LOG.error(th);
        }
    }

    /**
     * Packs the records into two JSON arrays in the same order, one of purchase JSON and one of
     * signatures. Each array is encoded as UTF-8 bytes and both go to the handler with the product
     * type. An empty history sends nothing. Each record adds one entry to each list, so the size
     * check always holds when the list is not empty.
     */
    private void validatePurchaseHistory(List<PurchaseRecord> records, String productType) {
        try {
            List<Object> jsons = new ArrayList<>();
            List<Object> signatures = new ArrayList<>();
            for (PurchaseRecord record : records) {
                jsons.add(record._json);
                signatures.add(record._signature);
            }
            if (!jsons.isEmpty() && jsons.size() == signatures.size()) {
                this.purchaseHandler.onRawPurchases(new JSONArray(jsons).toString().getBytes("UTF-8"),
                        new JSONArray(signatures).toString().getBytes("UTF-8"), productType, false);
            }
        } catch (Throwable th) {
            LOG.debug("Error while validating purchases.");
            LOG.error(th);
        }
    }

    /**
     * Builds and connects a new client when none exists or when checkBillingSupport is true, and
     * runs the stored Runnable only when setup reports code 0. Otherwise it runs the Runnable at
     * once on the calling thread. A disconnect is only logged, and the client is rebuilt only on a
     * later call that asks for it.
     */
    final void setupBillingClient(boolean checkBillingSupport, Runnable pendingRunnable) {
        LOG.debug("Setup billing thread, forced: " + checkBillingSupport);
        this.pendingRunnable = pendingRunnable;
        if (this.billingClient == null || checkBillingSupport) {
            try {
                // Gives the calling thread a Looper if it has none, before the client is built.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                this.billingClient = BillingClient.newBuilder(this.context).setListener(new PurchaseUpdateHandler()).build();
                this.billingClient.startConnection(new BillingClientListener() {
                    @Override
                    public final void onSetupFinished(BillingResponse billingResponse) {
                        LOG.debug("onBillingSetupFinished: " + billingResponse);
                        if (billingResponse._code == 0) {
                            BillingManager.this.runPendingRunnable();
                        }
                    }

                    @Override
                    public final void onBillingServiceDisconnected() {
                        LOG.debug("onBillingServiceDisconnected");
                    }
                });
            } catch (Throwable th) {
                LOG.debug("Could not start BillingClient.");
                LOG.error(th);
            }
        } else {
            runPendingRunnable();
        }
    }

    final void runPendingRunnable() {
        if (this.pendingRunnable != null) {
            LOG.debug("Calling cached runnable");
            this.pendingRunnable.run();
        }
    }

    /**
     * Chains the two reads so the subscription query starts only after the in-app query has
     * answered. The second read passes no callback.
     */
    @Override
    public final void checkPurchaseHistory() {
        LOG.debug("Checking purchase history");
        setupBillingClient(false, new Runnable() {
            @Override
            public void run() {
                readPurchaseHistory("inapp", new PurchaseCallback() {
                    @Override
                    public final void onComplete() {
                        readPurchaseHistory("subs", null);
                    }
                });
            }
        });
    }

    /**
     * Nothing is released here; the client and its connection are left as they are.
     */
    @Override
    public final void release() {
    }

    @Override
    public final void processPurchases(List<PurchaseData> purchases, String productType, String purchaseToken) {
        // Only uncached IDs are queried. An ID shared by several uncached purchases is added once
        // per purchase, so it is queried, and counted in size, more than once.
        List<String> skuList = new ArrayList<>();
        for (PurchaseData purchaseData : purchases) {
            if (!this.productDetails.containsKey(purchaseData.getProductId())) {
                skuList.add(purchaseData.getProductId());
            }
        }
        try {
            LOG.debug("Getting product details of " + skuList);
            // When every ID is already cached, details are applied at once without touching the
            // client.
            if (skuList.isEmpty()) {
                applyProductDetails(purchases, productType, purchaseToken);
            } else {
                final List<String> list = skuList;
                final String str = productType;
                setupBillingClient(true, new Runnable() {
                    @Override
                    public void run() {
                        final LinkedList<SkuDetails> linkedList = new LinkedList<>();
                        // Counts every answer, failed ones included. With three SKUs, the third
                        // answer to arrive, whichever it is, triggers the cache fill.
                        final AtomicInteger answers = new AtomicInteger();
                        final int size = list.size();
                        for (String sku : list) {
                            // Each SKU gets its own query, so the answers arrive independently and
                            // in any order.
                            SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku)).setType(str).build();
                            LOG.debug("Invoke querySkuDetailsAsync method, SKU: " + sku + ", productType: " + str);
                            billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsListener() {
                                @Override
                                public final void onResponse(BillingResponse billingResponse, List<SkuDetails> skuDetailsList) {
                                    LOG.debug("querySkuDetailsAsync response: " + billingResponse + " skuDetails: " + skuDetailsList);
                                    // A response is kept only when it succeeded with exactly one
                                    // entry, matching the single SKU that was asked for.
                                    if (billingResponse._code == 0 && skuDetailsList != null && skuDetailsList.size() == 1) {
                                        linkedList.addAll(skuDetailsList);
                                    }
                                    // The cache is filled, and the purchases handed on, once every
                                    // query has answered. A SKU without details is left out of the
                                    // cache, and its purchases are skipped.
                                    if (answers.incrementAndGet() == size) {
                                        try {
                                            LOG.debug("Got all product details, total:" + linkedList.size());
                                            for (SkuDetails skuDetails : linkedList) {
                                                productDetails.put(skuDetails.getSku(), skuDetails);
                                            }
                                            // Passes the full purchases list, so purchases that
                                            // were already cached are reported in this same pass.
                                            applyProductDetails(purchases, str, purchaseToken);
                                        } catch (Throwable th) {
                                            LOG.debug("Error while updating product details.");
                                            LOG.error(th);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        } catch (Throwable th) {
            LOG.debug("Error while fetching product details.");
            LOG.error(th);
        }
    }

    interface PurchaseCallback {
        void onComplete();
    }
}
