/*
 * Answers each call synchronously with a fixed OK code from StandInStore, while the real client
 * connects to the Play service and calls listeners back later.
 */
package com.android.billingclient.api;

import android.content.Context;

import com.android.vending.billing.StandInStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Stands in for the billing library's client, which is not served: the called members only. It
 * answers at once, from StandInStore.
 */
public final class BillingClient {
    private static final int OK = 0;

    private BillingClient() {
    }

    /**
     * The context is ignored here.
     */
    public static Builder newBuilder(final Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(OK));
    }

    public void queryPurchaseHistoryAsync(final String skuType, final PurchaseHistoryResponseListener listener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (final String[] purchase : StandInStore.purchases(skuType)) {
            records.add(new PurchaseHistoryRecord(purchase[0], purchase[1]));
        }
        listener.onPurchaseHistoryResponse(new BillingResult(OK), records);
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        try {
            for (final String product : StandInStore.products(params.type, params.skus)) {
                details.add(new SkuDetails(product));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onSkuDetailsResponse(new BillingResult(OK), details);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(final PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The store tells the listener of the newest client when the user buys.
         */
        public BillingClient build() {
            StandInStore.setPurchasesListener((json, signature) ->
                    listener.onPurchasesUpdated(new BillingResult(OK), Collections.singletonList(new Purchase(json, signature))));
            return new BillingClient();
        }
    }
}
