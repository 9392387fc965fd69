/*
 * Delivers stored referral data to a registered listener once any deep link lookup has settled.
 * handleDeepLink registers handleReferralData as the store's callback. It then either delivers at
 * once or starts a referral request, raising deepLinkPending until that request succeeds or fails.
 * deliverPendingReferral marks the handler started, hands the stored data to the listener on the
 * retention tracker, and clears the store so the same data is sent once. setListener repeats that
 * delivery when it is called after start.
 */
package im.getsocial.sdk.invites.referral;

import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.internal.core.util.StringUtils;
import im.getsocial.sdk.internal.threading.executor.RetentionTracker;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.invites.ReferralDataListener;
import im.getsocial.sdk.invites.internal.model.ReferralParams;
import im.getsocial.sdk.invites.internal.model.ReferralSource;
import im.getsocial.sdk.invites.internal.requests.ReferralDataRequester;
import im.getsocial.sdk.invites.internal.store.PendingInviteStore;

import java.util.HashMap;
import java.util.Map;

public class ReferralDataHandler {
    private static final Logger logger = LoggerFactory.getLogger(ReferralDataHandler.class);

    private final ReferralDataRequester deepLinkRequester;
    private final PendingInviteStore pendingInviteStore;
    private ReferralDataListener listener;
    private RetentionTracker retentionTracker;
    /**
     * While true, deliverPendingReferral holds stored data back so it is not sent before the deep
     * link lookup ends.
     */
    private boolean deepLinkPending = false;
    /**
     * Set by any delivery attempt and cleared by stop; lets a listener that is set late still
     * receive the data.
     */
    private boolean started = false;

    @Inject
    protected ReferralDataHandler(ReferralDataRequester deepLinkRequester,
                                  PendingInviteStore pendingInviteStore,
                                  RetentionTracker retentionTracker) {
        this.deepLinkRequester = deepLinkRequester;
        this.pendingInviteStore = pendingInviteStore;
        this.retentionTracker = retentionTracker;
    }

    private void resetDeepLinkPending() {
        deepLinkPending = false;
    }

    private void deliverPendingReferral() {
        started = true;
        if (!deepLinkPending) {
            final ReferralData referralData = pendingInviteStore.getReferralData();
            if (referralData != null && listener != null) {
                retentionTracker.post(() -> notifyListener(referralData));
                // Clearing after posting means a second delivery attempt finds null and sends
                // nothing; with no listener the data stays stored for setListener.
                pendingInviteStore.setReferralData(null);
            }
        }
    }

    /**
     * The passed data is not used; delivery reads whatever the store holds at that moment.
     */
    private void handleReferralData(ReferralData referralData) {
        deepLinkPending = false;
        deliverPendingReferral();
    }

    private void onError(GetSocialError e) {
        logger.warn("Failed to get referral data: " + e);
        deepLinkPending = false;
        deliverPendingReferral();
    }

    private void notifyListener(final ReferralData referralData) {
        listener.onReferralDataReceived(referralData);
    }

    public final void stop() {
        started = false;
    }

    public final void setListener(ReferralDataListener listener) {
        this.listener = listener;
        if (started) {
            deliverPendingReferral();
        }
    }

    public final void handleDeepLink(String deepLink) {
        pendingInviteStore.referralDataCallback = this::handleReferralData;
        if (StringUtils.isNullOrEmpty(deepLink)) {
            deliverPendingReferral();
        } else {
            logger.info("GetSocial deep link detected: %s", deepLink);
            deepLinkPending = true;
            Map params = new HashMap<>();
            params.put(ReferralParams.DEEP_LINK, deepLink);
            // Success only clears the flag, so delivery then waits for handleReferralData or
            // setListener; failure logs, clears the flag and delivers stored data at once.
            deepLinkRequester.requestReferralData(ReferralSource.DEEP_LINK, params, this::resetDeepLinkPending, this::onError);
        }
    }
}
