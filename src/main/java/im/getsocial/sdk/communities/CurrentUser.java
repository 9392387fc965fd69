package im.getsocial.sdk.communities;

/**
 * The signed-in user. A new instance replaces it whenever the user changes.
 */
public class CurrentUser extends PrivateUser {
    public CurrentUser(final PrivateUser user) {
        super(user);
    }
}
