/*
 * validate is the entry point. It makes a new instance for each call and hands the receipt to
 * send, which runs the server call inside execute with the given callbacks.
 */
package im.getsocial.sdk.iap.internal.validation;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.iap.internal.receipt.PurchaseBatch;
import im.getsocial.sdk.iap.mapping.PurchaseMapper;
import im.getsocial.sdk.iap.receipt.ReceiptData;
import im.getsocial.sdk.internal.c.task.BaseComponent;

/**
 * Has the server validate a receipt, and gives the purchases after the receipt's checkpoint.
 */
public class ReceiptValidator extends BaseComponent {

    public static void validate(final ReceiptData receipt, final Callback<PurchaseBatch> success, final FailureCallback failure) {
        new ReceiptValidator().send(receipt, success, failure);
    }

    private void send(final ReceiptData receipt, final Callback<PurchaseBatch> success, final FailureCallback failure) {
        // Builds the batch from the response: the purchases come through PurchaseMapper and the
        // next checkpoint comes straight from the response's field.
        execute(() -> api().validateReceipt(receipt)
                .map(response -> new PurchaseBatch(PurchaseMapper.toReceiptData(response).purchases, response.nextCheckpoint)), success, failure);
    }
}
