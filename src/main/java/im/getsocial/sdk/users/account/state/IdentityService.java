package im.getsocial.sdk.users.account.state;

import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.PrivateUser;
import im.getsocial.sdk.users.account.model.SdkParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the current user, and the sign-in params of users whose identities conflicted, so the app
 * can switch to them.
 */
public class IdentityService {
    private final Map<Identity, SdkParams> conflictParams = new ConcurrentHashMap<>();
    private volatile CurrentUser currentUser;

    public final CurrentUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Replaces the current user with a new instance.
     */
    public final void updatePrivateUser(final PrivateUser user) {
        currentUser = new CurrentUser(user);
    }

    public final void putSdkParams(final Identity identity, final SdkParams params) {
        conflictParams.put(identity, params);
    }

    public final SdkParams getSdkParams(final Identity identity) {
        return conflictParams.get(identity);
    }

    /**
     * After a switch to another user, the stored params are used up.
     */
    public final void onUserResolved() {
        conflictParams.clear();
    }

    public final void clear() {
        currentUser = null;
        conflictParams.clear();
    }
}
