/*
 * Reads purchase history and product details from the Play in-app billing service and reports the
 * results to a PurchaseHandler. checkPurchaseHistory binds to the service, or reuses the
 * connection when serviceConnected is set, and a BillingConnectionListener then starts a SyncTask
 * that passes history entries to handlePurchaseHistory. processPurchases collects the product IDs
 * not yet cached, and fetchProductDetails queries them, caches their JSON by productId and adds
 * price, title, currency and type to each purchase before reporting it. The package-visible fields
 * checking, billingService, serviceConnected, context and logger are shared with the listener and
 * SyncTask.
 */
package im.getsocial.sdk.internal.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import im.getsocial.sdk.iap.PurchaseData;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PurchaseChecker implements BillingService {
    /**
     * Package-visible so that BillingConnectionListener and SyncTask log through the same logger.
     */
    static final Logger logger = LoggerFactory.getLogger(PurchaseChecker.class);
    /**
     * Divisor that turns micro-units into whole currency units, for example 4990000 micros becomes
     * 4.99.
     */
    private static final BigDecimal MICROS_PER_UNIT = new BigDecimal(1000000);

    @Inject
    Context context;
    private final PurchaseHandler purchaseHandler;
    /**
     * Raw SKU JSON keyed by productId; this class only adds entries, so a product once cached is
     * not queried again.
     */
    private final Map<String, JSONObject> productDetails;
    /**
     * True from the start of checkPurchaseHistory until the connection fails or SyncTask finishes,
     * which blocks overlapping checks.
     */
    boolean checking;
    IInAppBillingService billingService;
    /**
     * When true, checkPurchaseHistory skips binding and starts the sync straight away.
     */
    boolean serviceConnected;

    public PurchaseChecker(PurchaseHandler purchaseHandler) {
        // Injection runs first because checkPurchaseHistory() and fetchProductDetails read the injected
        // context.
        InjectorHolder.inject(this);
        this.purchaseHandler = purchaseHandler;
        this.productDetails = new HashMap<>();
    }

    /**
     * @see PurchaseChecker#fetchProductDetails(List, List, String, String)
     */
    private void cacheProductDetails(List<String> skuStrings)
        throws Throwable {
        // A missing DETAILS_LIST leaves the cache unchanged.
        if (skuStrings == null) return;
        for (String skuString : skuStrings) {
            JSONObject skuJson = new JSONObject(skuString);
            // A later entry with the same productId replaces the earlier one.
            String sku = (String) skuJson.get("productId");
            productDetails.put(sku, skuJson);
        }
    }

    // Passes each purchase from the history on to the handler.
    final void handlePurchaseHistory(List<String> skuStrings, final String productType) throws Throwable {
        if (skuStrings == null) return;
        for (String skuString : skuStrings) {
            JSONObject skuJson = new JSONObject(skuString);
            String productId = (String) skuJson.opt("productId");
            String purchaseToken = (String) skuJson.opt("purchaseToken");
            // Parsing and encoding exceptions propagate, so in SyncTask one bad entry stops the
            // rest of that product type's list.
            purchaseHandler.onRawPurchases(productId.getBytes("UTF-8"), purchaseToken.getBytes("UTF-8"), productType, true);
        }
    }

    /**
     * Purchases whose product is still not cached after the query are skipped without any handler
     * call, and every error is logged rather than rethrown.
     */
    private void fetchProductDetails(List<String> productIds, final List<PurchaseData> purchases, final String productType, String developerPayload) {
        try {
            Bundle querySku = new Bundle();
            // Copied into an ArrayList because Bundle.putStringArrayList requires that type.
            querySku.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(productIds));
            // This local Bundle shadows the cache field, which is why the loop below reads the
            // cache through this.productDetails.
            Bundle productDetails = billingService.getSkuDetails(3, context.getPackageName(), productType, querySku);

            int response = productDetails.getInt("RESPONSE_CODE");
            logger.debug("Getting product details response: " + response);

            // Only response code 0 (OK) updates the cache, but purchases whose products were
            // cached earlier are still reported below.
            if (response == 0) {
                cacheProductDetails(productDetails.getStringArrayList("DETAILS_LIST"));
            }

            // Loops over every purchase, including those whose products processPurchases left out
            // of the query because they were already cached.
            for (PurchaseData purchaseItem : purchases) {
                JSONObject cachedJson = this.productDetails.get(purchaseItem.getProductId());

                if (cachedJson != null) {
                    String currencyCode = (String) cachedJson.opt("price_currency_code");
                    String title = (String) cachedJson.opt("title");
                    Number amountMicros = (Number) cachedJson.opt("price_amount_micros");
                    float price = 0;

                    if (amountMicros != null) {
                        // A missing price_amount_micros leaves the price at 0.
                        price = new BigDecimal(amountMicros.longValue()).divide(MICROS_PER_UNIT).floatValue();
                    }

                    PurchaseData purchaseData = purchaseItem.withPrice(price)
                        .withProductTitle(title)
                        .withPriceCurrency(currencyCode)
                        .withProductType("subs".equalsIgnoreCase(productType) ? PurchaseData.ProductType.SUBSCRIPTION : PurchaseData.ProductType.ITEM);

                    purchaseHandler.onPurchaseProcessed(purchaseData, productType, developerPayload);
                }
            }
        } catch (Throwable e) {
            logger.debug("Error while getting product details: " + e.getMessage());
            logger.error(e);
        }
    }

    @Override
    public final void checkPurchaseHistory() {
        // A call made while a check is pending or running does nothing.
        if (!checking) {
            checking = true;
            logger.debug("Checking purchase history");

            BillingConnectionListener oneTimeServiceConnected = new BillingConnectionListener(this);
            if (serviceConnected) {
                // Reuses the existing connection, so the sync thread starts at once.
                oneTimeServiceConnected.onConnected();
            } else {
                BillingServiceConnection connection = new BillingServiceConnection(this, oneTimeServiceConnected);
                // The intent is pinned to the Play Store package; the connection object later
                // reports the outcome to the listener.
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    @Override
    public final void release() {
    }

    /**
     * Example: with purchases A and B and A already cached, only B is queried, and both are
     * reported if B comes back; when everything is cached the query still runs with an empty list.
     */
    @Override
    public final void processPurchases(List<PurchaseData> purchases, String itemType, String developerPayload) {
        List<String> productIds = new ArrayList<>();

        for (PurchaseData purchaseData : purchases) {
            if (!productDetails.containsKey(purchaseData.getProductId())) {
                productIds.add(purchaseData.getProductId());
            }
        }

        fetchProductDetails(productIds, purchases, itemType, developerPayload);
    }

    /**
     * Reports the result of a billing connection attempt to the object that asked for it.
     */
    interface ConnectionCallback {
        void onConnected();

        void onConnectionFailed();
    }
}
