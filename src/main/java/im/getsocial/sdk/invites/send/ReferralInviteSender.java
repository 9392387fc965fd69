/*
 * Loads referral data for a key and turns it into a pending invite, reporting completion or
 * failure through the callbacks. The work runs through execute. The feeds setting and a feature
 * flag are passed to ReferralDataLoader.load, and the loaded data is then handed to
 * pendingInviteStore.createInvite.
 */
package im.getsocial.sdk.invites.send;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.core.AppConfig;
import im.getsocial.sdk.internal.core.features.FeatureFlags;
import im.getsocial.sdk.internal.purchase.storage.PreferenceStore;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.invites.internal.logic.ReferralDataLoader;
import im.getsocial.sdk.invites.internal.store.PendingInviteStore;
import im.getsocial.sdk.internal.Outcome;

public final class ReferralInviteSender extends BaseComponent {

    @Inject
    PendingInviteStore pendingInviteStore;

    @Inject
    PreferenceStore preferenceStore;

    @Inject
    AppConfig appConfig;

    public ReferralInviteSender() {
        super();
    }

    /**
     * The outcome of this chain is what execute reports to the callback or failureCallback.
     */
    private Outcome createReferral(final String key, final boolean isFlagEnabled, final boolean isFeedsEnabled) {
        return ReferralDataLoader.load(key, isFlagEnabled, isFeedsEnabled)
                .mapOutcome(pendingInviteStore::createInvite);
    }

    public final void send(final String key, final CompletionCallback callback, final FailureCallback failureCallback) {
        // Both flags are read on the calling thread before execute. The background work uses
        // their values as of the call, not as of when it runs.
        final boolean isFeedsEnabled = appConfig.isFeedsEnabled();
        final boolean isFlagEnabled = FeatureFlags.isEnabled(preferenceStore);
        execute(() -> createReferral(key, isFlagEnabled, isFeedsEnabled), callback, failureCallback);
    }
}
