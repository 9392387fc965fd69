/*
 * Wraps SKU-detail replies so subclasses implement only onResponse, which receives a
 * BillingResponse built from either a BillingResult or an int code.
 */
package im.getsocial.sdk.internal.billing.client;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public abstract class SkuDetailsListener implements SkuDetailsResponseListener {
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> details) {
        onResponse(new BillingResponse(billingResult), details);
    }

    /**
     * This is not an interface method; the details list, null or not, is passed through as given.
     */
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> details) {
        onResponse(new BillingResponse(responseCode), details);
    }

    public abstract void onResponse(BillingResponse billingResponse, List<SkuDetails> skuDetails);
}
