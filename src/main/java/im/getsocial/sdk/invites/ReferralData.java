/*
 * Immutable value whose four fields are fixed in the constructor. The linkParams map is held as
 * passed, so its contents can still change through the caller's reference.
 */
package im.getsocial.sdk.invites;

import java.util.Map;

/**
 * What an invite link carried to the user who opened it.
 */
public final class ReferralData {
    private final String token;
    private final String referrerUserId;
    private final String referrerChannelId;
    /**
     * String values only, unlike LinkParams, which holds Objects.
     */
    private final Map<String, String> linkParams;

    public ReferralData(final String token, final String referrerUserId, final String referrerChannelId,
                        final Map<String, String> linkParams) {
        this.token = token;
        this.referrerUserId = referrerUserId;
        this.referrerChannelId = referrerChannelId;
        this.linkParams = linkParams;
    }

    public String getToken() {
        return token;
    }

    public String getReferrerUserId() {
        return referrerUserId;
    }

    public String getReferrerChannelId() {
        return referrerChannelId;
    }

    public Map<String, String> getLinkParams() {
        return linkParams;
    }

    @Override
    public String toString() {
        // Prints all four fields, the token included, in ReferralData{...} form. A null field
        // prints as null.
        return "ReferralData{token=" + token + ", referrerUserId=" + referrerUserId + ", referrerChannelId="
                + referrerChannelId + ", linkParams=" + linkParams + '}';
    }
}
