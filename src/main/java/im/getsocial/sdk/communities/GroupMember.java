/*
 * Pairs a user with that user's membership in a group. Both are set once in the constructor, and
 * the Key annotations name the JSON fields they map to.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public final class GroupMember {
    @Key("user")
    private final User user;

    @Key("membership")
    private final Membership membership;

    public GroupMember(final User user, final Membership membership) {
        this.user = user;
        this.membership = membership;
    }

    public User getUser() {
        return user;
    }

    public Membership getMembership() {
        return membership;
    }
}
