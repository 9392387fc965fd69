/*
 * A users query whose userId starts null; userId() returns it as it is.
 */
package im.getsocial.sdk.communities;

public final class UsersQuery {
    private UserId userId;

    UserId userId() {
        return userId;
    }
}
