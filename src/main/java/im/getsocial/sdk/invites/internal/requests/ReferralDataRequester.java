package im.getsocial.sdk.invites.internal.requests;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.invites.internal.model.ReferralSource;
import im.getsocial.sdk.invites.internal.store.PendingInviteStore;

import java.util.Map;

/**
 * Asks the server for the referral data of a link, once the SDK is initialized, and stores what it
 * answers.
 */
public class ReferralDataRequester extends BaseComponent {
    @Inject
    PendingInviteStore pendingInviteStore;

    public final void requestReferralData(final ReferralSource source, final Map<String, String> params,
                                          final CompletionCallback success, final FailureCallback failure) {
        runWhenInitialized(() -> execute(Outcome::success, () -> api().getReferralData(source, params).consume(pendingInviteStore::store),
                success, failure));
    }
}
