/*
 * Holds one mutable, injectable consumed flag, which stays false until setConsumed changes it.
 */
package im.getsocial.sdk.iap.flags;

import im.getsocial.sdk.internal.purchase.inject.Injectable;

public class ConsumedFlag implements Injectable {
    private boolean consumed;

    public final void setConsumed(final boolean consumed) {
        this.consumed = consumed;
    }

    public final boolean isConsumed() {
        return this.consumed;
    }
}
