/*
 * Pairs a user id with its sign-in token, either given directly or taken from a PrivateUser.
 */
package im.getsocial.sdk.users.account.model;

import im.getsocial.sdk.communities.PrivateUser;
import im.getsocial.sdk.communities.PrivateUserFields;

/**
 * The user to sign in as and the secret that proves it.
 */
public final class SdkParams {
    private final String user;
    private final String token;

    public SdkParams(final String user, final String token) {
        this.user = user;
        this.token = token;
    }

    public SdkParams(final PrivateUser user) {
        // The token is read through PrivateUserFields rather than from the user object's own
        // methods.
        this(user.getId(), PrivateUserFields.getToken(user));
    }

    public String getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }
}
