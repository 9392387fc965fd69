package im.getsocial.sdk.notifications.internal.referral;

import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.invites.internal.store.PendingInviteStore;

/**
 * Hands the referral data of a session on to the store, which tells its listener.
 */
public class ReferralNotifier {
    @Inject
    PendingInviteStore pendingInviteStore;

    public ReferralNotifier() {
        InjectorHolder.inject(this);
    }

    public final void update(final ReferralData referral) {
        pendingInviteStore.store(referral);
    }
}
