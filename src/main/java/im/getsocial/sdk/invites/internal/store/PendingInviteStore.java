package im.getsocial.sdk.invites.internal.store;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.invites.internal.model.PendingInvite;

/**
 * Referral data waiting for its listener, the app's invite settings, and the callback of an invite
 * that waits for the user to come back to the app.
 */
public class PendingInviteStore {
    /**
     * Told of referral data as it is stored.
     */
    public volatile Callback<ReferralData> referralDataCallback;

    private volatile ReferralData referralData;
    private volatile PendingInvite pendingInvite;
    private volatile CompletionCallback pendingCallback;

    public final void store(final ReferralData referralData) {
        if (referralData != null) {
            this.referralData = referralData;
            final Callback<ReferralData> callback = referralDataCallback;
            if (callback != null) {
                callback.onSuccess(referralData);
            }
        }
    }

    public final void store(final PendingInvite pendingInvite) {
        this.pendingInvite = pendingInvite;
    }

    public final ReferralData getReferralData() {
        return referralData;
    }

    public final void setReferralData(final ReferralData referralData) {
        this.referralData = referralData;
    }

    public final CompletionCallback takePendingCallback() {
        return pendingCallback;
    }

    public final void setPendingCallback(final CompletionCallback callback) {
        this.pendingCallback = callback;
    }
}
