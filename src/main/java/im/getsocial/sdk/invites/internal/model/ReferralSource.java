package im.getsocial.sdk.invites.internal.model;

/**
 * How the app got what referral data is asked for: a link it was opened with, or a key the user
 * entered.
 */
public enum ReferralSource {
    DEEP_LINK, KEY
}
