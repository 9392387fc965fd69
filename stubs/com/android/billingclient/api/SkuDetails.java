package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the billing library's product details, which are not served: the called members
 * only, read from the store's JSON.
 */
public final class SkuDetails {
    private final JSONObject details;

    public SkuDetails(final String json) throws JSONException {
        this.details = new JSONObject(json);
    }

    public String getSku() {
        return details.optString("productId");
    }

    public String getTitle() {
        return details.optString("title");
    }

    public long getPriceAmountMicros() {
        return details.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return details.optString("price_currency_code");
    }
}
