/*
 * Pairs a status string with a list of purchases in public final fields, both stored as given.
 */
package im.getsocial.sdk.iap.impl.receipt;

import im.getsocial.sdk.iap.PurchaseData;

import java.util.List;

public final class PurchasesResult {
    public final String status;
    public final List<PurchaseData> purchases;

    public PurchasesResult(final String status, final List<PurchaseData> purchases) {
        this.status = status;
        this.purchases = purchases;
    }
}
