package im.getsocial.sdk.internal.billing.client;

import com.android.billingclient.api.BillingResult;

/**
 * A billing library response code, from either form of its callbacks; 0 is success.
 */
public final class BillingResponse {
    public final int _code;

    public BillingResponse(final BillingResult billingResult) {
        this(billingResult.getResponseCode());
    }

    public BillingResponse(final int code) {
        this._code = code;
    }

    @Override
    public String toString() {
        return "BillingResponse{code=" + _code + '}';
    }
}
