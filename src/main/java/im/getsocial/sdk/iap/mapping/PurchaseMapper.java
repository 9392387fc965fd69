/*
 * Converts a purchases response into an SDK purchases result. Each purchase entry becomes a
 * PurchaseData, and toReceiptData pairs the response status with the mapped list.
 */
package im.getsocial.sdk.iap.mapping;

import im.getsocial.sdk.iap.PurchaseData;
import im.getsocial.sdk.iap.impl.receipt.PurchasesResult;
import im.getsocial.sdk.internal.convert.Converters;
import im.getsocial.sdk.internal.data.entity.PurchaseEntry;
import im.getsocial.sdk.internal.data.entity.PurchasesResponse;
import im.getsocial.sdk.internal.core.util.StringUtils;

import java.util.UUID;

public final class PurchaseMapper {
    private PurchaseMapper() {
        // nop
    }

    static PurchaseData toPurchaseData(final PurchaseEntry purchase) {
        // A null or empty purchaseId is replaced by a random UUID. Mapping the same entry twice
        // therefore yields two different IDs.
        final String id = StringUtils.isNullOrEmpty(purchase.purchaseId) ? UUID.randomUUID().toString() : purchase.purchaseId;
        return new PurchaseData()
                .withPurchaseId(id)
                .withProductId(purchase.productId)
                .withPurchaseDate(Converters.convert(purchase.purchaseDate))
                .withValidationResult(Converters.convert(purchase.validationResult));
    }

    public static PurchasesResult toReceiptData(final PurchasesResponse receipt) {
        return new PurchasesResult(
                receipt.status,
                Converters.mapList(receipt.purchases, PurchaseMapper::toPurchaseData)
        );
    }
}
