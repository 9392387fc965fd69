/*
 * Holds a purchase receipt: raw data, signature, purchase ID, and sandbox and subscription flags.
 * These are collected by a fluent Builder, whose build passes them to the package-private
 * constructor.
 */
package im.getsocial.sdk.iap.receipt;

import java.util.Arrays;

public final class ReceiptData {

    public final byte[] data;

    public final byte[] signature;

    public final String purchaseId;

    public final boolean sandbox;

    public final boolean subscription;

    ReceiptData(final byte[] data,
                final byte[] signature,
                final String purchaseId,
                final boolean sandbox,
                final boolean subscription) {
        // data is stored as given and is null if the builder never set it. signature and
        // purchaseId are normalized to an empty array and an empty string.
        this.data = data;
        this.signature = signature == null ? new byte[0] : signature;
        this.purchaseId = purchaseId == null ? "" : purchaseId;
        this.sandbox = sandbox;
        this.subscription = subscription;
    }

    public static ReceiptData.Builder builder() {
        return new ReceiptData.Builder();
    }

    public static final class Builder {

        private byte[] data;

        private byte[] signature;

        private String purchaseId;

        private boolean sandbox;
        private boolean subscription;

        Builder() {
        }

        public ReceiptData.Builder subscription(final boolean subscription) {
            this.subscription = subscription;
            return this;
        }

        public ReceiptData.Builder signature(final byte[] signature) {
            // Copies the array, so later changes to the caller's array do not reach the receipt. A
            // null stays null here until the constructor replaces it with an empty array.
            this.signature = (signature == null) ? null : Arrays.copyOf(signature, signature.length);
            return this;
        }

        public ReceiptData.Builder purchaseId(final String purchaseId) {
            this.purchaseId = purchaseId;
            return this;
        }

        public ReceiptData.Builder sandbox(final boolean sandbox) {
            this.sandbox = sandbox;
            return this;
        }

        public ReceiptData.Builder data(final byte[] data) {
            // Also copies, but reads data.length, so a null argument throws NullPointerException.
            this.data = Arrays.copyOf(data, data.length);
            return this;
        }

        public ReceiptData build() {
            return new ReceiptData(data, signature, purchaseId, sandbox, subscription);
        }
    }
}
