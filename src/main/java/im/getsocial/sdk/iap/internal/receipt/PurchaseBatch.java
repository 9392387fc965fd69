package im.getsocial.sdk.iap.internal.receipt;

import im.getsocial.sdk.iap.PurchaseData;

import java.util.List;

/**
 * The purchases after a checkpoint, and the checkpoint after them.
 */
public final class PurchaseBatch {
    public final List<PurchaseData> purchases;
    public final String nextCheckpoint;

    public PurchaseBatch(final List<PurchaseData> purchases, final String nextCheckpoint) {
        this.purchases = purchases;
        this.nextCheckpoint = nextCheckpoint;
    }
}
