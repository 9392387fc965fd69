package im.getsocial.sdk.invites.internal.model;

/**
 * Keys of the parameters a referral data request sends.
 */
public final class ReferralParams {
    public static final String DEEP_LINK = "deep_link";
    public static final String KEY = "key";
    public static final String FEEDS_ENABLED = "feeds_enabled";

    private ReferralParams() {
    }
}
