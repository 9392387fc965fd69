package im.getsocial.sdk.invites.internal.model;

/**
 * How the app got the link that referral data is asked for.
 */
public enum ReferralSource {
    DEEP_LINK
}
