package im.getsocial.sdk.invites.internal.store;

import android.content.Context;
import android.content.Intent;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.invites.Invite;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.invites.internal.SendCallback;
import im.getsocial.sdk.invites.internal.model.PendingInvite;
import im.getsocial.sdk.invites.send.InviteSender;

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

    @Inject
    Context context;

    public PendingInviteStore() {
        InjectorHolder.inject(this);
    }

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

    public final PendingInvite getPendingInvite() {
        return pendingInvite;
    }

    /**
     * Makes the invite, shares it through the channel's share intent, and keeps the callback for
     * when the user comes back.
     */
    public final void sendToChannel(final String channelId, final SendCallback callback) {
        new InviteSender().send(null, channelId, invite -> share(invite, callback), callback);
    }

    private void share(final Invite invite, final SendCallback callback) {
        pendingCallback = callback;
        context.startActivity(new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, invite.getSubject())
                .putExtra(Intent.EXTRA_TEXT, invite.getText())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Referral data of a key the user entered goes where a link's would.
     */
    public final Outcome createInvite(final ReferralData referralData) {
        store(referralData);
        return Outcome.success();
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
