/*
 * Holds a purchase's signature and original JSON in final fields, built from either a Purchase or
 * a PurchaseHistoryRecord so that both sources share one type.
 */
package im.getsocial.sdk.internal.billing.client;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

public final class PurchaseRecord {
    final public String _signature;
    final public String _json;

    /* package */PurchaseRecord(Purchase purchase) {
        this(purchase.getSignature(), purchase.getOriginalJson());
    }

    /* package */PurchaseRecord(PurchaseHistoryRecord record) {
        this(record.getSignature(), record.getOriginalJson());
    }

    private PurchaseRecord(final String _signature, final String _json) {
        this._signature = _signature;
        this._json = _json;
    }
}
