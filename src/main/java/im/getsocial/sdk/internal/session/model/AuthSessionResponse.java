/*
 * Mutable reply to a session start: the session, plus any referral data and pending invite it
 * brought.
 */
package im.getsocial.sdk.internal.session.model;

import im.getsocial.sdk.auth.session.model.SessionResponse;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.invites.internal.model.PendingInvite;

public final class AuthSessionResponse {
    public SessionResponse session;
    public ReferralData referralData;
    public PendingInvite pendingInvite;
}
