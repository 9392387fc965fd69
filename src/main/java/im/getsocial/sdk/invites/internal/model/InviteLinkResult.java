/*
 * Immutable pair of an invite's URL and token, set once in the constructor and returned by the
 * getters without any null checks.
 */
package im.getsocial.sdk.invites.internal.model;

public final class InviteLinkResult {
    private final String url;
    private final String token;

    public InviteLinkResult(final String url, final String token) {
        this.url = url;
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }
}
