package im.getsocial.sdk.users.account.state;

import im.getsocial.sdk.communities.CurrentUser;

/**
 * Holds the current user.
 */
public class IdentityService {
    private volatile CurrentUser currentUser;

    public final CurrentUser getCurrentUser() {
        return currentUser;
    }
}
