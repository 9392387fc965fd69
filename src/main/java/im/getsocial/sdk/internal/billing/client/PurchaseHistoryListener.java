/*
 * Turns purchase-history replies into a list of PurchaseRecord plus a BillingResponse and delivers
 * both to one abstract onPurchaseHistory. It accepts either the library's PurchaseHistoryRecord
 * list with a BillingResult or a Purchase list with an int code, and both end in the same shape.
 */
package im.getsocial.sdk.internal.billing.client;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import java.util.ArrayList;
import java.util.List;

public abstract class PurchaseHistoryListener implements PurchaseHistoryResponseListener {
    @Override
    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
        List<PurchaseRecord> recordList = new ArrayList<>();

        // A null list from the library becomes an empty list, so subclasses never receive null.
        if (purchasesList != null) {
            for (PurchaseHistoryRecord record : purchasesList) {
                recordList.add(new PurchaseRecord(record));
            }
        }

        onPurchaseHistory(new BillingResponse(billingResult), recordList);
    }

    /**
     * This is not an interface override; it converts Purchase objects instead of history records.
     */
    public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
        List<PurchaseRecord> recordList = new ArrayList<>();

        if (purchasesList != null) {
            for (Purchase record : purchasesList) {
                recordList.add(new PurchaseRecord(record));
            }
        }

        onPurchaseHistory(new BillingResponse(responseCode), recordList);
    }

    protected abstract void onPurchaseHistory(BillingResponse billingResponse, List<PurchaseRecord> purchaseRecords);
}
