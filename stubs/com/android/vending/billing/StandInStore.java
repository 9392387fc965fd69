package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the store app's records on the device, which the billing library and the billing
 * service read. It is unpaid: it holds no purchase and no product unless a test's own call puts them
 * there. Purchases and products are the store's JSON strings; a product's JSON has "productId". A
 * purchase added is told to the billing client's listener, as when the user buys.
 */
public final class StandInStore {
    private static final List<String[]> purchases = new ArrayList<>();
    private static final List<String[]> products = new ArrayList<>();
    private static BiConsumer<String, String> purchasesListener;

    private StandInStore() {
    }

    public static void addPurchase(final String type, final String json, final String signature) {
        final BiConsumer<String, String> listener;
        synchronized (StandInStore.class) {
            purchases.add(new String[] {type, json, signature});
            listener = purchasesListener;
        }
        if (listener != null) {
            listener.accept(json, signature);
        }
    }

    /**
     * Told the JSON and signature of each purchase added.
     */
    public static synchronized void setPurchasesListener(final BiConsumer<String, String> listener) {
        purchasesListener = listener;
    }

    public static synchronized void addProduct(final String type, final String json) {
        products.add(new String[] {type, json});
    }

    public static synchronized void clear() {
        purchases.clear();
        products.clear();
        purchasesListener = null;
    }

    /**
     * Each entry is {json, signature}.
     */
    public static synchronized List<String[]> purchases(final String type) {
        final List<String[]> found = new ArrayList<>();
        for (final String[] purchase : purchases) {
            if (purchase[0].equals(type)) {
                found.add(new String[] {purchase[1], purchase[2]});
            }
        }
        return found;
    }

    public static synchronized List<String> products(final String type, final List<String> productIds) {
        final List<String> found = new ArrayList<>();
        for (final String[] product : products) {
            try {
                if (product[0].equals(type) && productIds.contains(new JSONObject(product[1]).getString("productId"))) {
                    found.add(product[1]);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return found;
    }

    /**
     * The store's billing service, as the app binds to it.
     */
    public static final class Service extends IInAppBillingService.Stub {
        @Override
        public Bundle getSkuDetails(final int apiVersion, final String packageName, final String type, final Bundle skus) {
            final Bundle details = new Bundle();
            details.putInt("RESPONSE_CODE", 0);
            details.putStringArrayList("DETAILS_LIST", new ArrayList<>(products(type, skus.getStringArrayList("ITEM_ID_LIST"))));
            return details;
        }

        @Override
        public Bundle getPurchaseHistory(final int apiVersion, final String packageName, final String type,
                                         final String continuationToken, final Bundle extraParams) {
            final ArrayList<String> data = new ArrayList<>();
            final ArrayList<String> signatures = new ArrayList<>();
            for (final String[] purchase : purchases(type)) {
                data.add(purchase[0]);
                signatures.add(purchase[1]);
            }
            final Bundle history = new Bundle();
            history.putInt("RESPONSE_CODE", 0);
            history.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            history.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return history;
        }
    }
}
