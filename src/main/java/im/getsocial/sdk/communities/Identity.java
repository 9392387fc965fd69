/*
 * Holds an account at an outside provider: the provider id, the user's id there and an access
 * token. All three are fixed at creation through createCustomIdentity, because the constructor is
 * private.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.internal.core.util.StringUtils;
import im.getsocial.sdk.json.serializer.Key;

import java.util.Objects;

/**
 * A user's account at another provider. Two identities are equal when provider and user id are.
 */
public final class Identity {
    @Key("providerId")
    private final String providerId;

    @Key("providerUserId")
    private final String providerUserId;

    @Key("accessToken")
    private final String accessToken;

    private Identity(final String providerId, final String providerUserId, final String accessToken) {
        this.providerId = providerId;
        this.providerUserId = providerUserId;
        this.accessToken = accessToken;
    }

    public static Identity createCustomIdentity(final String providerId, final String providerUserId, final String accessToken) {
        return new Identity(providerId, providerUserId, accessToken);
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderUserId() {
        return providerUserId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Valid only when both provider id and provider user id are non-null and non-empty. The access
     * token is not checked, so a null or empty token still passes.
     */
    boolean isValid() {
        return !StringUtils.isNullOrEmpty(providerId) && !StringUtils.isNullOrEmpty(providerUserId);
    }

    @Override
    public boolean equals(final Object object) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(object instanceof Identity)) {
            return false;
        }
        final Identity other = (Identity) object;
        return Objects.equals(providerId, other.providerId) && Objects.equals(providerUserId, other.providerUserId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so identities that differ only in token
        // share a hash code.
        return Objects.hash(providerId, providerUserId);
    }

    @Override
    public String toString() {
        // Leaves out the access token: provider "p" and user "u" print as Identity{providerId=p,
        // providerUserId=u}.
        return "Identity{providerId=" + providerId + ", providerUserId=" + providerUserId + '}';
    }
}
