package im.getsocial.sdk.communities;

/**
 * The user that already owns an identity another user tried to add.
 */
public class ConflictUser extends PrivateUser {
    public ConflictUser(final PrivateUser user) {
        super(user);
    }
}
